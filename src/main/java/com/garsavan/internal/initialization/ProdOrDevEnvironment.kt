/*
 * Picks the backend host and debug-log dataset from the app id: an id starting with dev_ selects
 * DEV, and every other id selects PROD.
 */
package com.garsavan.internal.initialization

/**
 * No credential is shipped, so both tokens are empty.
 */
internal enum class ProdOrDevEnvironment(
    private val host: String,
    val axiomDataset: String,
    val axiomToken: String,
) {
    PROD("api.garsavan.com", "garsavan-sdk-prod", ""),
    DEV("api.dev.garsavan.com", "garsavan-sdk-dev", ""),
    ;

    /**
     * The app id is appended unescaped as the last path segment.
     */
    fun provide(appId: String): String = "https://$host/apps/$appId"

    companion object {
        private const val DEV_APP_ID_PREFIX = "dev_"

        /**
         * The prefix check is case-sensitive, so an id starting Dev_ resolves to PROD.
         */
        fun resolve(appId: String): ProdOrDevEnvironment = if (appId.startsWith(DEV_APP_ID_PREFIX)) DEV else PROD
    }
}
