package com.garsavan.internal.service

import android.content.Context

internal class DeviceInfoProvider(
    private val context: Context,
    private val sessionManager: SessionManager,
    private val gaidProvider: CachedGaidProvider,
    private val unitySdkVersion: String?,
) {
    /**
     * The country of the device's locale, or null when the locale has none.
     */
    fun getCountry(): String? = context.resources.configuration.locales[0].country.ifBlank { null }
}
