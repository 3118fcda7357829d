package com.pelreto.infiny.codebase

/**
 * Hex colors ("#RRGGBB"); either may be missing.
 */
data class RemoteColors(
    val primary: String?,
    val secondary: String?
)
