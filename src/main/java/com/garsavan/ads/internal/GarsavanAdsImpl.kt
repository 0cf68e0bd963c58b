/*
 * Implements the public ads interface by bringing together the parts of the ad flow: the mediation
 * initializer, one fullscreen adapter, two FullscreenAdLoader instances, the event and config
 * repositories, the id generator and the AppLovin reporters. The container tests reach it as
 * garsavanAds after a start that names a mediation type.
 */
package com.garsavan.ads.internal

import android.content.Context
import com.garsavan.ads.GarsavanAdsInternal
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.internal.adapter.FullscreenAdapter
import com.garsavan.ads.internal.adapter.MediationInitializer
import com.garsavan.ads.internal.adapter.applovin.AppLovinAdReviewReporter
import com.garsavan.ads.internal.adapter.applovin.AppLovinExpirationReporter
import com.garsavan.ads.internal.service.FullscreenAdLoader
import com.garsavan.ads.mediation.GarsavanApplovinFunctions
import com.garsavan.internal.repository.ConfigRepository
import com.garsavan.internal.repository.EventRepository
import com.garsavan.internal.service.UniqueIdGenerator
import kotlinx.coroutines.CoroutineScope

/**
 * The expiration reporter is nullable; the container tests find it set for a MAX start and null
 * for a LevelPlay start. Consent comes in as a function, so each call reads the consent stored at
 * that moment rather than a copy taken at construction.
 */
internal class GarsavanAdsImpl(
    private val context: Context,
    private val applovinFunctions: GarsavanApplovinFunctions,
    private val scope: CoroutineScope,
    private val eventRepository: EventRepository,
    private val mediationInitializer: MediationInitializer,
    private val fullscreenAdapter: FullscreenAdapter,
    private val interstitialAdLoader: FullscreenAdLoader,
    private val rewardedAdLoader: FullscreenAdLoader,
    private val uniqueIdGenerator: UniqueIdGenerator,
    private val configRepository: ConfigRepository,
    private val mediationInfo: GarsavanMediationInfo,
    private val appLovinAdReviewReporter: AppLovinAdReviewReporter,
    private val appLovinExpirationReporter: AppLovinExpirationReporter?,
    private val consentSnapshotProvider: () -> ConsentSnapshot,
) : GarsavanAdsInternal
