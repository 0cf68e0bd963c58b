/*
 * Client for the events backend. It is built from the app id, API key, base endpoint and SDK
 * version, together with a clock, the lifecycle observer, local storage and a ConnectivityMonitor.
 * The user id may be null. The debug log is reached through a provider rather than held directly,
 * so the instance used is the one the provider returns when called.
 */
package com.garsavan.internal.backend

import com.garsavan.internal.ApplicationLifecycleObserver
import com.garsavan.internal.debug.RemoteDebugLog
import com.garsavan.internal.network.ConnectivityMonitor
import com.garsavan.internal.service.TimeProvider
import com.garsavan.internal.storage.LocalStorage
import kotlinx.coroutines.CoroutineScope

internal class EventsApiClient(
    private val scope: CoroutineScope,
    private val apiKey: String,
    private val baseEndpoint: String,
    private val timeProvider: TimeProvider,
    private val applicationLifecycleObserver: ApplicationLifecycleObserver,
    private val localStorage: LocalStorage,
    private val connectivityMonitor: ConnectivityMonitor,
    private val appId: String,
    private val sdkVersion: String,
    private val internalUserId: String?,
    private val remoteDebugLogProvider: () -> RemoteDebugLog,
)
