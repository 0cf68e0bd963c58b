/*
 * DefaultGaidProvider takes a Context; CachedGaidProvider wraps one and holds a coroutine scope.
 */
package com.garsavan.internal.service

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class DefaultGaidProvider(private val context: Context)

internal class CachedGaidProvider(
    private val provider: DefaultGaidProvider,
    private val scope: CoroutineScope,
)
