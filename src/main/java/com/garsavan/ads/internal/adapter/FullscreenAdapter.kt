/*
 * FullscreenAdapterImpl implements the adapter over one AdInstanceManagerImpl and one
 * ContinuousLoadingStrategy, which holds an instance manager too.
 */
package com.garsavan.ads.internal.adapter

import com.garsavan.internal.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope

internal interface FullscreenAdapter

internal class FullscreenAdapterImpl(
    private val scope: CoroutineScope,
    private val configRepository: ConfigRepository,
    private val adInstanceManager: AdInstanceManagerImpl,
    private val adLoadingStrategy: ContinuousLoadingStrategy,
) : FullscreenAdapter
