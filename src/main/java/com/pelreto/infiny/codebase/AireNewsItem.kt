/*
 * Groups two titles, category and thumbnail lists and a short url, all nullable.
 */
package com.pelreto.infiny.codebase

data class AireNewsItem(
    val title: String?,
    val homeTitle: String?,
    val categories: List<AireCategory>?,
    val thumbnails: List<AireImage>?,
    val shortUrl: String?
)
