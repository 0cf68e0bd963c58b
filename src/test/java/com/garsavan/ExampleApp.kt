/*
 * A short example of the host app's part, with Robolectric as the Android host. It builds the config
 * from the example.* system properties, calls DependencyContainer.init and prints what came back.
 * Its name keeps it out of the plain test run; the README gives the command that runs it.
 */
package com.garsavan

import android.app.Activity
import android.content.Context
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.GarsavanMediationInfo.GarsavanMediationType
import com.garsavan.internal.di.DependencyContainer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        // Handed on to the Android system properties, where the SDK reads it.
        System.getProperty(REMOTE_LOG_FORCE)?.let { ShadowSystemProperties.override(REMOTE_LOG_FORCE, it) }
        val context: Context =
            if (System.getProperty("example.activity").toBoolean()) {
                Robolectric.buildActivity(Activity::class.java).setup().get()
            } else {
                RuntimeEnvironment.getApplication()
            }
        val mediationInfo =
            GarsavanMediationType.entries
                .firstOrNull { it.name == System.getProperty("example.mediation", "none") }
                ?.let { GarsavanMediationInfo(it) }
        val unitySdkVersion = System.getProperty("example.unity")
        val config =
            GarsavanInitConfig(
                appId = System.getProperty("example.appId", "example-app"),
                apiKey = System.getProperty("example.apiKey", "example-key"),
                internalUserId = System.getProperty("example.userId"),
                parameters = System.getProperty("example.domain")?.let { mapOf("customDomain" to it) } ?: emptyMap(),
            )

        DependencyContainer.init(context, config, mediationInfo, unitySdkVersion)
        report("init")
        if (System.getProperty("example.repeat").toBoolean()) {
            // An analytics-only start is repeated with MAX; a start with ads with another app id.
            if (mediationInfo == null) {
                DependencyContainer.init(context, config, GarsavanMediationInfo(GarsavanMediationType.MAX), unitySdkVersion)
            } else {
                DependencyContainer.init(context, config.copy(appId = config.appId + "-2"), mediationInfo, unitySdkVersion)
            }
            report("repeat init")
        }
    }

    private fun report(step: String) {
        val container = DependencyContainer
        println("== after $step")
        println("internalUserId: ${container.getInternalUserId()}")
        println("baseEndpoint: ${container.baseEndpoint}")
        println("mediationType: ${container.mediationType}")
        println("analytics: ${container.analytics.javaClass.simpleName}")
        println("remoteDebugLog: ${container.remoteDebugLog.javaClass.simpleName}")
        if (container.mediationType != null) {
            println("mediationInitializer: ${container.mediationInitializer.javaClass.simpleName}")
            println("countryCode: ${container.mediationInitializer.countryCode}")
            println("garsavanAds: ${container.garsavanAds.javaClass.simpleName}")
        }
        println("isOnline: ${container.connectivityMonitor.isOnline()}")
        println("currentActivity: ${container.currentActivityProvider?.invoke()}")
    }

    private companion object {
        const val REMOTE_LOG_FORCE = "debug.garsavan.remote_log_force"
    }
}
