/*
 * Pairs a nullable url with a nullable size, both kept as plain strings.
 */
package com.pelreto.infiny.codebase

data class AireFile(
    val url: String?,
    val size: String?
)
