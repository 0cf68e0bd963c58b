/*
 * Thin wrapper over android.util.Log at the info, warn and error levels. The throwable may be
 * null, and then no stack trace is logged.
 */
package com.garsavan.internal.util

import android.util.Log

internal object GarsavanLogger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
