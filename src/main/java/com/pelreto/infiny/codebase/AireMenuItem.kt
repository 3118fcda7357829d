/*
 * Pairs a nullable name with a nullable url, both plain strings and unvalidated.
 */
package com.pelreto.infiny.codebase

data class AireMenuItem(
    val name: String?,
    val url: String?
)
