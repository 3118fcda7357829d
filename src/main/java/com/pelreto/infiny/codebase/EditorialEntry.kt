/*
 * Holds url, titulo, imagen_src and fecha, each a nullable string kept unparsed.
 */
package com.pelreto.infiny.codebase

data class EditorialEntry(
    val url: String?,
    val titulo: String?,
    val imagen_src: String?,
    val fecha: String?
)
