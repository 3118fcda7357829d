/*
 * Three URLs for one image, in small, medium and large sizes.
 */
package com.pelreto.infiny.codebase

data class RemoteImage(
    val small: String?,
    val medium: String?,
    val large: String?
)
