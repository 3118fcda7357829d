package com.pelreto.infiny.codebase

import com.pelreto.infiny.BuildConfig

/**
 * What the app knows without asking the server: its radio, its slug and the headers it sends.
 */
data class LocalAppConfig(
    val radioId: Int,
    val slug: String,
    val userAgent: String
) {
    /**
     * This follows the application id, so it changes with each variant that sets its own id.
     */
    val referer: String
        get() = "android-app://${BuildConfig.APPLICATION_ID}"
}
