/*
 * Holds what each ad instance needs: the mediation type, context, id generator, config repository
 * and AppLovin reporters. A detected country leaves through the setMediationCountry callback
 * rather than a stored field. Consent and the debug log are passed as functions, so each caller
 * gets the value current when it calls them.
 */
package com.garsavan.ads.internal.adapter

import android.content.Context
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.internal.ConsentSnapshot
import com.garsavan.ads.internal.adapter.applovin.AppLovinAdReviewReporter
import com.garsavan.ads.internal.adapter.applovin.AppLovinExpirationReporter
import com.garsavan.internal.debug.RemoteDebugLog
import com.garsavan.internal.repository.ConfigRepository
import com.garsavan.internal.service.UniqueIdGenerator

internal class AdInstanceManagerImpl(
    private val mediationType: GarsavanMediationInfo.GarsavanMediationType,
    private val context: Context,
    private val uniqueIdGenerator: UniqueIdGenerator,
    private val setMediationCountry: (String) -> Unit,
    private val configRepository: ConfigRepository,
    private val appLovinAdReviewReporter: AppLovinAdReviewReporter,
    private val appLovinExpirationReporter: AppLovinExpirationReporter?,
    private val consentSnapshotProvider: () -> ConsentSnapshot,
    private val remoteDebugLogProvider: () -> RemoteDebugLog,
)
