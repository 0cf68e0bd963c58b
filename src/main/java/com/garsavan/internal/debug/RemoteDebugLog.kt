/*
 * Remote debug log interface. Noop is the container's default. RemoteDebugLogImpl carries an
 * AxiomDebugLogClient, the event repository, ids, the SDK version, a holdout provider and a
 * session clock. The container tests show the Impl chosen for a sampled id such as user12 or when
 * the force system property is set.
 */
package com.garsavan.internal.debug

import com.garsavan.internal.repository.EventRepository
import kotlinx.coroutines.CoroutineScope

internal interface RemoteDebugLog {
    /**
     * Sends nothing; used for users that are neither sampled nor forced.
     */
    object Noop : RemoteDebugLog
}

internal class RemoteDebugLogImpl(
    private val sdkScope: CoroutineScope,
    private val axiomClient: AxiomDebugLogClient,
    private val eventRepository: EventRepository,
    private val appId: String,
    private val userId: String?,
    private val sdkVersion: String,
    private val holdoutProvider: () -> Boolean?,
    private val sessionMonoNowMs: () -> Long,
) : RemoteDebugLog

internal class AxiomDebugLogClient(
    private val edgeUrl: String,
    private val dataset: String,
    private val token: String,
)
