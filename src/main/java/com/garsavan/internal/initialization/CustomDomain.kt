package com.garsavan.internal.initialization

internal object CustomDomain {
    private const val PARAMETER_CUSTOM_DOMAIN = "customDomain"

    /**
     * The custom domain from the parameters as an https endpoint when one is given and not blank,
     * else default().
     */
    fun resolveEndpoint(parameters: Map<String, String>, default: () -> String): String {
        val domain = parameters[PARAMETER_CUSTOM_DOMAIN]
        return if (domain.isNullOrBlank()) default() else "https://$domain"
    }
}
