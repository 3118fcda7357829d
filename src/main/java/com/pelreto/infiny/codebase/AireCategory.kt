/*
 * Carries one nullable name, used in the AireNewsItem.categories lists.
 */
package com.pelreto.infiny.codebase

data class AireCategory(
    val name: String?
)
