package com.garsavan

/**
 * What the host app passes to init. A data class, because a repeat init compares it by value.
 * parameters may carry a custom domain.
 */
data class GarsavanInitConfig(
    val appId: String,
    val apiKey: String,
    val internalUserId: String? = null,
    val parameters: Map<String, String> = emptyMap(),
)
