/*
 * LevelPlay MediationInitializer. A stored code wins. Without one, getDeviceCountry is called
 * again on every read, so a change of device country shows up.
 */
package com.garsavan.ads.internal.adapter.levelplay

import android.content.Context
import com.garsavan.ads.internal.adapter.MediationInitializer
import com.garsavan.internal.debug.RemoteDebugLog

internal class LevelPlayInitializer(
    private val context: Context,
    private val getDeviceCountry: () -> String,
    private val remoteDebugLogProvider: () -> RemoteDebugLog,
) : MediationInitializer {
    /**
     * Null until updateCountryCode is called and never cleared, so once set the device country is
     * no longer consulted.
     */
    private var lastCountryCode: String? = null

    /**
     * The last code given, else the device's country.
     */
    override val countryCode: String?
        get() = lastCountryCode ?: getDeviceCountry()

    /**
     * The code is not checked; it replaces any earlier one.
     */
    override fun updateCountryCode(code: String) {
        lastCountryCode = code
    }
}
