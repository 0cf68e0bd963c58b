/*
 * Tests the global DependencyContainer under Robolectric: what init builds for analytics-only, MAX
 * and LevelPlay starts, how a repeat init behaves, the endpoint choice, current-Activity tracking,
 * the choice of remote debug log and the storage fallback. The container is a single global
 * object, so each test first resets its private state by reflection. Tests that need a second
 * fresh start call resetContainer again partway through.
 */
package com.garsavan.internal.di

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.garsavan.GarsavanInitConfig
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.GarsavanMediationInfo.GarsavanMediationType
import com.garsavan.ads.internal.GarsavanAdsImpl
import com.garsavan.ads.internal.adapter.levelplay.LevelPlayInitializer
import com.garsavan.internal.AnalyticsImpl
import com.garsavan.internal.debug.RemoteDebugLog
import com.garsavan.internal.debug.RemoteDebugLogImpl
import com.garsavan.internal.initialization.ProdOrDevEnvironment
import com.garsavan.internal.storage.InMemoryLocalStorage
import com.garsavan.internal.storage.LocalStorageImpl
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class DependencyContainerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * app1 has no dev_ prefix and u1 is not sampled, which the endpoint and debug-log tests rely
     * on.
     */
    private val config = GarsavanInitConfig(appId = "app1", apiKey = "key1", internalUserId = "u1")

    /**
     * Runs before each test. Without it, the flags and stored config left by an earlier test would
     * make init treat the next call as a repeat.
     */
    @Before
    fun resetContainer() {
        // These names must match the container's private static fields exactly; a renamed field
        // makes getDeclaredField throw and every test fail.
        mapOf(
            "isInitialized" to false,
            "isAdsInitialized" to false,
            "storedConfig" to null,
            "trackedActivityRef" to null,
            "mediationType" to null,
            "remoteDebugLog" to RemoteDebugLog.Noop,
        ).forEach { (name, value) ->
            DependencyContainer::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // This provider is settable directly, so no reflection is needed.
        DependencyContainer.currentActivityProvider = null
    }

    /**
     * Reads a private field of any instance, to inspect what the container wired in.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun analyticsOnlyStartBuildsAnalytics() {
        // A null mediation means an analytics-only start.
        DependencyContainer.init(app, config, null)

        assertTrue(DependencyContainer.analytics is AnalyticsImpl)
        // A normal context lets the DataStore storage open, so there is no fallback to memory.
        assertTrue(DependencyContainer.storage is LocalStorageImpl)
        assertEquals("u1", DependencyContainer.getInternalUserId())
        assertNull(DependencyContainer.mediationType)
        // The test environment starts without the internet capability, as this assert expects.
        assertFalse(DependencyContainer.connectivityMonitor.isOnline())
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaching internet capabilities to the active network changes the answer, because each
        // isOnline call asks the manager again.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, internet)
        assertTrue(DependencyContainer.connectivityMonitor.isOnline())
    }

    @Test
    fun maxStartBuildsAdsWithExpirationReporter() {
        DependencyContainer.init(app, config, GarsavanMediationInfo(GarsavanMediationType.MAX))

        assertEquals(GarsavanMediationType.MAX, DependencyContainer.mediationType)
        // Same instance, so a country update through either reference is seen by both.
        assertSame(DependencyContainer.applovinInitializer, DependencyContainer.mediationInitializer)
        DependencyContainer.mediationInitializer.updateCountryCode("DE")
        assertEquals("DE", DependencyContainer.mediationInitializer.countryCode)
        assertTrue(DependencyContainer.garsavanAds is GarsavanAdsImpl)
        // Only a MAX start wires the expiration reporter; the LevelPlay test checks for null.
        assertNotNull(field(DependencyContainer.garsavanAds, "appLovinExpirationReporter"))
    }

    @Test
    fun levelPlayStartFallsBackToDeviceCountry() {
        DependencyContainer.init(app, config, GarsavanMediationInfo(GarsavanMediationType.LevelPlay))

        assertTrue(DependencyContainer.mediationInitializer is LevelPlayInitializer)
        // No code has been given, so the device country is read, which is US in the test
        // environment.
        assertEquals("US", DependencyContainer.mediationInitializer.countryCode)
        assertNull(field(DependencyContainer.garsavanAds, "appLovinExpirationReporter"))
    }

    @Test
    fun repeatStartKeepsFirstConfigAndAddsAds() {
        DependencyContainer.init(app, config, null)
        // The second init brings a different app id and adds MAX.
        DependencyContainer.init(app, config.copy(appId = "app2"), GarsavanMediationInfo(GarsavanMediationType.MAX))

        // The mismatched config is reported as an error log under the DependencyContainer tag, not
        // thrown.
        assertTrue(ShadowLog.getLogsForTag("DependencyContainer").any { it.type == Log.ERROR })
        // The config client still carries app1, so the first config wins.
        assertEquals("app1", field(DependencyContainer.configApiClient, "appId"))
        val ads = DependencyContainer.garsavanAds
        DependencyContainer.init(app, config, GarsavanMediationInfo(GarsavanMediationType.LevelPlay))
        // After ads have started, a later init with another mediation keeps the same ads object
        // and mediation type.
        assertSame(ads, DependencyContainer.garsavanAds)
        assertEquals(GarsavanMediationType.MAX, DependencyContainer.mediationType)
    }

    @Test
    fun customDomainWinsOverProductionEndpoint() {
        // The custom domain becomes the base endpoint with an https prefix.
        DependencyContainer.init(app, config.copy(parameters = mapOf("customDomain" to "ads.example.org")), null)
        assertEquals("https://ads.example.org", DependencyContainer.baseEndpoint)

        // Reset so the next init is a first start rather than a repeat that would keep the custom
        // domain.
        resetContainer()
        DependencyContainer.init(app, config, null)
        assertEquals(ProdOrDevEnvironment.PROD.provide("app1"), DependencyContainer.baseEndpoint)
    }

    @Test
    fun resumedActivityIsCurrentUntilPaused() {
        DependencyContainer.init(app, config, null)
        // setup takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()

        assertSame(controller.get(), DependencyContainer.currentActivityProvider!!())
        controller.pause()
        // After a pause the provider returns null, not the paused activity.
        assertNull(DependencyContainer.currentActivityProvider!!())
    }

    @Test
    fun activityPassedAsContextSeedsCurrentActivity() {
        // Only created and never resumed, so only the init argument can make it current.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        DependencyContainer.init(activity, config, null)

        assertSame(activity, DependencyContainer.currentActivityProvider!!())
        // The container keeps the application context, not the Activity it was given.
        assertSame(app, DependencyContainer.context)
    }

    @Test
    fun latePauseOfOlderActivityKeepsNewerOne() {
        DependencyContainer.init(app, config, null)
        val older = Robolectric.buildActivity(Activity::class.java).setup()
        val newer = Robolectric.buildActivity(Activity::class.java).setup()
        // The older activity's late pause leaves the newer one current; a pause of a non-current
        // activity changes nothing.
        older.pause()

        assertSame(newer.get(), DependencyContainer.currentActivityProvider!!())
    }

    @Test
    fun remoteDebugLogForSampledOrForcedUsersOnly() {
        DependencyContainer.init(app, config, null)
        // u1 is neither sampled nor forced, so Noop is kept.
        assertSame(RemoteDebugLog.Noop, DependencyContainer.remoteDebugLog)

        resetContainer()
        // user12 falls in bucket 0, so it is sampled at any percent above zero.
        DependencyContainer.init(app, config.copy(internalUserId = "user12"), null)
        assertTrue(DependencyContainer.remoteDebugLog is RemoteDebugLogImpl)

        resetContainer()
        // Setting the force property makes u1 get the real log even though u1 is not sampled.
        ShadowSystemProperties.override("debug.garsavan.remote_log_force", "TRUE")
        DependencyContainer.init(app, config, null)
        assertTrue(DependencyContainer.remoteDebugLog is RemoteDebugLogImpl)
    }

    @Test
    fun storageThatFailsToOpenFallsBackToMemory() {
        // A context whose filesDir throws makes LocalStorageImpl fail while it is being built.
        val noFiles = object : ContextWrapper(app) {
            override fun getFilesDir(): File = throw IllegalStateException("no files directory")
        }
        DependencyContainer.init(noFiles, config, null)

        // The failure is caught and in-memory storage is used, so init still completes.
        assertTrue(DependencyContainer.storage is InMemoryLocalStorage)
        // Services that depend on storage, such as the session manager, are still created.
        assertNotNull(DependencyContainer.sessionManager)
    }
}
