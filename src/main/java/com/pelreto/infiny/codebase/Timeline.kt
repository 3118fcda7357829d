package com.pelreto.infiny.codebase

/**
 * go is the stream URL, with {{epoch}} standing for the moment to play from ("now" for live).
 */
data class Timeline(
    val go: String?
)
