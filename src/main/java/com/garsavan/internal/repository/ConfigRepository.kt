/*
 * Exposes the holdout flag and init outcome, both nullable, to readers such as the AppLovin
 * reporters, which take them through providers. ConfigRepositoryImpl gathers the config API
 * client, the cache, the mediation type, the SDK and Unity versions, the time zone and locale, the
 * clock, device info and the online and id providers.
 */
package com.garsavan.internal.repository

import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.internal.backend.ConfigApiClient
import com.garsavan.internal.debug.RemoteDebugLog
import com.garsavan.internal.service.DeviceInfoProvider
import com.garsavan.internal.service.TimeProvider
import java.util.Locale
import java.util.TimeZone

internal interface ConfigRepository {
    /**
     * Null is a third answer besides true and false, so callers must handle all three cases.
     */
    fun isHoldout(): Boolean?

    val initOutcome: String?
}

/**
 * Answers from the config it holds. Nothing loads a config yet, so both answers stay null.
 */
internal class ConfigRepositoryImpl(
    private val configApiClient: ConfigApiClient,
    private val configCache: ConfigCache,
    private val mediationType: GarsavanMediationInfo.GarsavanMediationType,
    private val internalUserId: String?,
    private val sdkVersion: String,
    private val unitySdkVersion: String?,
    private val platformTimeZone: TimeZone,
    private val platformLocale: Locale,
    private val timeProvider: TimeProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val isOnlineProvider: () -> Boolean,
    private val uniqueIdProvider: () -> String,
    private val remoteDebugLogProvider: () -> RemoteDebugLog,
) : ConfigRepository {
    override fun isHoldout(): Boolean? = null

    /**
     * A value fixed at construction, unlike isHoldout, which is a function.
     */
    override val initOutcome: String? = null
}
