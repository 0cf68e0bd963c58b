package com.garsavan.ads.internal

import android.content.Context
import android.preference.PreferenceManager
import com.garsavan.ads.GarsavanMediationInfo

/**
 * The consent a consent tool stored, as read at one moment, with the mediation type.
 */
internal data class ConsentSnapshot(
    val mediationType: GarsavanMediationInfo.GarsavanMediationType,
    val gdprApplies: Int?,
    val tcString: String?,
    val usPrivacy: String?,
)

internal class ConsentSnapshotProvider(
    private val mediationType: GarsavanMediationInfo.GarsavanMediationType,
    private val context: Context,
    private val privacySettings: PrivacySettings,
) {
    /**
     * Reads the IAB TCF and US privacy keys from the app's default SharedPreferences at call time.
     */
    @Suppress("DEPRECATION")
    fun snapshot(): ConsentSnapshot {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return ConsentSnapshot(
            mediationType = mediationType,
            gdprApplies = if (preferences.contains(KEY_GDPR_APPLIES)) preferences.getInt(KEY_GDPR_APPLIES, 0) else null,
            tcString = preferences.getString(KEY_TC_STRING, null),
            usPrivacy = preferences.getString(KEY_US_PRIVACY, null),
        )
    }

    private companion object {
        const val KEY_GDPR_APPLIES = "IABTCF_gdprApplies"
        const val KEY_TC_STRING = "IABTCF_TCString"
        const val KEY_US_PRIVACY = "IABUSPrivacy_String"
    }
}
