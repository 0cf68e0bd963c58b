/*
 * Holds an androidx Lifecycle and a coroutine scope; EventsApiClient takes one.
 */
package com.garsavan.internal

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope

internal class ApplicationLifecycleObserver(
    private val scope: CoroutineScope,
    private val lifecycle: Lifecycle,
)
