/*
 * Event repository over an EventsApiClient. It holds the app id, clock, SDK version, device info,
 * a possibly null user id and a UniqueIdGenerator that returns a new UUID on each call.
 */
package com.garsavan.internal.repository

import com.garsavan.internal.backend.EventsApiClient
import com.garsavan.internal.service.DeviceInfoProvider
import com.garsavan.internal.service.TimeProvider
import com.garsavan.internal.service.UniqueIdGenerator

internal class EventRepository(
    private val eventApiClient: EventsApiClient,
    private val appId: String,
    private val timeProvider: TimeProvider,
    private val garsavanInternalUserId: String?,
    private val sdkVersion: String,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val uniqueIdGenerator: UniqueIdGenerator,
)
