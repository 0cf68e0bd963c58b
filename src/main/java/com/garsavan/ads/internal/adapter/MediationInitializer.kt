package com.garsavan.ads.internal.adapter

/**
 * Country-code contract shared by the AppLovin and LevelPlay initializers.
 */
internal interface MediationInitializer {
    val countryCode: String?

    fun updateCountryCode(code: String)
}
