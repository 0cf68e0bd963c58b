/*
 * Config cache over LocalStorage, with a TimeProvider clock and the internal user id, which may be
 * null.
 */
package com.garsavan.internal.repository

import com.garsavan.internal.service.TimeProvider
import com.garsavan.internal.storage.LocalStorage

internal class ConfigCache(
    private val localStorage: LocalStorage,
    private val timeProvider: TimeProvider,
    private val internalUserId: String?,
)
