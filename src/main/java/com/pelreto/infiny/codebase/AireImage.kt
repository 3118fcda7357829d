/*
 * Holds a nullable list of AireFile entries, each with its own url and size.
 */
package com.pelreto.infiny.codebase

data class AireImage(
    val files: List<AireFile>?
)
