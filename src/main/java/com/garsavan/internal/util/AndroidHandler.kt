package com.garsavan.internal.util

internal object AndroidHandler {
    /**
     * Reads android.os.SystemProperties, a hidden API, by reflection; null when it cannot.
     */
    fun getAndroidSystemProperty(name: String): String? =
        runCatching {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, name) as String?
        }.getOrNull()
}
