/*
 * Config backend client holding the app id, API key and base endpoint; after a repeat init its
 * appId still matches the first init.
 */
package com.garsavan.internal.backend

import com.garsavan.internal.debug.RemoteDebugLog

internal class ConfigApiClient(
    private val apiKey: String,
    private val appId: String,
    private val baseEndpoint: String,
    private val remoteDebugLogProvider: () -> RemoteDebugLog,
)
