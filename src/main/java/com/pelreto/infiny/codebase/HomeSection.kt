/*
 * Holds a section's title and entries; either may be null.
 */
package com.pelreto.infiny.codebase

data class HomeSection(
    val title: String?,
    val entries: List<SectionEntry>?
)
