/*
 * Implements the public AppLovin functions interface. It reaches the AppLovin SDK and the current
 * Activity only through providers, so each call sees the instances current then. The Activity
 * provider may return null.
 */
package com.garsavan.ads.internal.adapter.applovin

import android.app.Activity
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.mediation.GarsavanApplovinFunctions

internal class ApplovinFunctions(
    private val context: Context,
    private val applovinSdkProvider: () -> AppLovinSdk,
    private val mediationInfo: GarsavanMediationInfo,
    private val currentActivityProvider: () -> Activity?,
    private val applovinAdReviewReporter: AppLovinAdReviewReporter,
) : GarsavanApplovinFunctions
