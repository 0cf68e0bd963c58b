/*
 * Plain stand-in for the AppLovin ad service, which is not rebuilt here: it only lets the SDK's code
 * get its one instance per process. It serves no ads.
 */
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}
