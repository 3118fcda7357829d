package com.pelreto.infiny.codebase

/**
 * Account names, appended to each network's address.
 */
data class SocialMediaNetwork(
    val facebook: String?,
    val twitter: String?,
    val instagram: String?
)
