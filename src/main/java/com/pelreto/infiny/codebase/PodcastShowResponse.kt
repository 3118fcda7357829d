package com.pelreto.infiny.codebase

/**
 * The shows of one day, with the neighbouring days the server has shows for.
 */
data class PodcastShowResponse(
    val data: List<PodcastShow>?,
    val day_now: String?,
    val day_pre: String?,
    val day_post: String?
)
