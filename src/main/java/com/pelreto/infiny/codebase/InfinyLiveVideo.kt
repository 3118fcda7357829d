package com.pelreto.infiny.codebase

/**
 * One live video signal of the config.
 */
data class InfinyLiveVideo(
    val url: String?
)
