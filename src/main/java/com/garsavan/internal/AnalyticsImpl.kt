/*
 * Public analytics implementation over an EventRepository and a coroutine scope; the container
 * builds it even when no mediation is given.
 */
package com.garsavan.internal

import com.garsavan.GarsavanAnalytics
import com.garsavan.internal.repository.EventRepository
import kotlinx.coroutines.CoroutineScope

internal class AnalyticsImpl(
    private val scope: CoroutineScope,
    private val eventRepository: EventRepository,
) : GarsavanAnalytics
