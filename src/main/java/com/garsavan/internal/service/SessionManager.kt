/*
 * Session manager over LocalStorage and a TimeProvider; DeviceInfoProvider holds one.
 */
package com.garsavan.internal.service

import com.garsavan.internal.storage.LocalStorage

internal class SessionManager(
    private val storage: LocalStorage,
    private val timeProvider: TimeProvider,
)
