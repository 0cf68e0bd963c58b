/*
 * Reporters for AppLovin events. The holdout flag, init outcome and country code are read through
 * providers, and each of those may return null.
 */
package com.garsavan.ads.internal.adapter.applovin

import com.garsavan.internal.repository.EventRepository
import kotlinx.coroutines.CoroutineScope

internal class AppLovinAdReviewReporter(
    private val eventRepository: EventRepository,
    private val scope: CoroutineScope,
    private val isHoldoutConfig: () -> Boolean?,
    private val initOutcomeProvider: () -> String?,
    private val applovinCountryCodeProvider: () -> String?,
)

internal class AppLovinExpirationReporter(private val isHoldoutProvider: () -> Boolean?)
