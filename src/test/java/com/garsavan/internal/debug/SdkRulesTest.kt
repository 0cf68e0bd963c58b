/*
 * Checks small SDK rules under Robolectric: user sampling, custom-domain endpoints, the LevelPlay
 * country fallback and the reading of stored consent. Each test builds its object directly,
 * without the dependency container.
 */
package com.garsavan.internal.debug

import android.preference.PreferenceManager
import com.garsavan.ads.GarsavanMediationInfo.GarsavanMediationType
import com.garsavan.ads.internal.ConsentSnapshot
import com.garsavan.ads.internal.ConsentSnapshotProvider
import com.garsavan.ads.internal.PrivacySettings
import com.garsavan.ads.internal.adapter.levelplay.LevelPlayInitializer
import com.garsavan.internal.initialization.CustomDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun userSamplerIsStableAndBounded() {
        assertTrue(UserSampler.isSampled("user12", 1))
        // A second identical call must agree, because the result depends only on the id's hash;
        // user12 passing at 1 percent puts its bucket at 0.
        assertTrue(UserSampler.isSampled("user12", 1))
        // False at 76 but true at 77, so the bucket of u1 is exactly 76.
        assertFalse(UserSampler.isSampled("u1", 76))
        assertTrue(UserSampler.isSampled("u1", 77))
        // A null id stays unsampled even at 100, where every non-null id is sampled.
        assertFalse(UserSampler.isSampled(null, 100))
    }

    @Test
    fun customDomainOnlyWhenGivenAndNotBlank() {
        val default = { "https://default" }
        // The https scheme is prefixed and the domain is used verbatim, with no trimming or
        // validation.
        assertEquals("https://ads.example.org", CustomDomain.resolveEndpoint(mapOf("customDomain" to "ads.example.org"), default))
        // A blank value counts as absent, so the default lambda supplies the endpoint.
        assertEquals("https://default", CustomDomain.resolveEndpoint(mapOf("customDomain" to " "), default))
        // A missing key takes the same default path.
        assertEquals("https://default", CustomDomain.resolveEndpoint(emptyMap(), default))
    }

    @Test
    fun levelPlayCountryIsLastGivenElseDevice() {
        val initializer = LevelPlayInitializer(app, { "US" }, { RemoteDebugLog.Noop })
        // With no code given yet, countryCode falls back to the lambda's US.
        assertEquals("US", initializer.countryCode)
        initializer.updateCountryCode("FR")
        // Once FR is given it wins over the device country on every later read.
        assertEquals("FR", initializer.countryCode)
    }

    /**
     * The suppression covers the deprecated android.preference.PreferenceManager, which the
     * provider also reads.
     */
    @Suppress("DEPRECATION")
    @Test
    fun consentSnapshotReadsStoredConsentAtCallTime() {
        // The shown snapshot code never reads the PrivacySettings it is given.
        val provider = ConsentSnapshotProvider(GarsavanMediationType.MAX, app, PrivacySettings())
        // With nothing stored, gdprApplies is null because its key is absent, not 0.
        assertEquals(ConsentSnapshot(GarsavanMediationType.MAX, null, null, null), provider.snapshot())

        // commit writes synchronously, so the next snapshot sees the values at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putInt("IABTCF_gdprApplies", 1)
            .putString("IABTCF_TCString", "tc")
            .putString("IABUSPrivacy_String", "1YNN")
            .commit()
        // The same provider now returns the stored values, so it reads on each call instead of
        // caching.
        assertEquals(ConsentSnapshot(GarsavanMediationType.MAX, 1, "tc", "1YNN"), provider.snapshot())
    }
}
