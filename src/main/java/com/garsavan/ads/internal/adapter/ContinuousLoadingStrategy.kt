/*
 * Loading strategy over an AdInstanceManagerImpl, with the config repository and a
 * ConnectivityMonitor whose isOnline checks the active network.
 */
package com.garsavan.ads.internal.adapter

import com.garsavan.internal.network.ConnectivityMonitor
import com.garsavan.internal.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope

internal class ContinuousLoadingStrategy(
    private val scope: CoroutineScope,
    private val adInstanceManager: AdInstanceManagerImpl,
    private val configRepository: ConfigRepository,
    private val connectivityMonitor: ConnectivityMonitor,
)
