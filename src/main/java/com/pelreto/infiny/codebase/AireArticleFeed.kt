/*
 * Holds a nullable list of AireNewsItem values, so callers must handle null.
 */
package com.pelreto.infiny.codebase

data class AireArticleFeed(
    val newsArticles: List<AireNewsItem>?
)
