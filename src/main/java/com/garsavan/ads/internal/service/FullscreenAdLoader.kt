/*
 * Loads ads of one format through a FullscreenAdapter, with an EventRepository and the config
 * repository. Country code and consent come in as functions evaluated when invoked.
 * GarsavanAdsImpl takes two loaders of this type.
 */
package com.garsavan.ads.internal.service

import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.internal.ConsentSnapshot
import com.garsavan.ads.internal.adapter.FullscreenAdapter
import com.garsavan.internal.repository.ConfigRepository
import com.garsavan.internal.repository.EventRepository
import kotlinx.coroutines.CoroutineScope

internal class FullscreenAdLoader(
    private val scope: CoroutineScope,
    private val eventRepository: EventRepository,
    private val fullscreenAdapter: FullscreenAdapter,
    private val adFormat: GarsavanAdFormatType,
    private val countryCodeProvider: () -> String?,
    private val mediatorName: String,
    private val configRepository: ConfigRepository,
    private val consentSnapshotProvider: () -> ConsentSnapshot,
)
