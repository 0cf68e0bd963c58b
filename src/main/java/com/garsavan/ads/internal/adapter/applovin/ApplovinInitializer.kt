/*
 * AppLovin MediationInitializer that keeps the country code in memory only and, unlike
 * LevelPlayInitializer, has no device fallback.
 */
package com.garsavan.ads.internal.adapter.applovin

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.garsavan.ads.internal.adapter.MediationInitializer

internal class ApplovinInitializer(
    private val sdkProvider: () -> AppLovinSdk,
    private val contextProvider: () -> Context,
) : MediationInitializer {
    /**
     * The last code given, or null before any.
     */
    override var countryCode: String? = null
        /**
         * The private setter leaves updateCountryCode as the only writer.
         */
        private set

    override fun updateCountryCode(code: String) {
        countryCode = code
    }
}
