/*
 * One entry of a section list, with each of its fields optional.
 */
package com.pelreto.infiny.codebase

data class SectionEntry(
    val title: String?,
    val subtitle: String?,
    val date: String?,
    val image: String?,
    val url: String?
)
