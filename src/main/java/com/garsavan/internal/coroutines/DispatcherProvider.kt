/*
 * Gives the coroutine IO dispatcher as one shared value.
 */
package com.garsavan.internal.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DispatcherProvider {
    val io: CoroutineDispatcher = Dispatchers.IO
}
