/*
 * Holds one nullable AireArticleFeed under the backtick-quoted property named `10`.
 */
package com.pelreto.infiny.codebase

data class AireNewsFeed(
    val `10`: AireArticleFeed?
)
