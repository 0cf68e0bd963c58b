/*
 * Clock interface; SystemTimeProvider answers with System.currentTimeMillis in epoch milliseconds.
 */
package com.garsavan.internal.service

internal interface TimeProvider {
    fun currentTimeMillis(): Long
}

internal class SystemTimeProvider : TimeProvider {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
