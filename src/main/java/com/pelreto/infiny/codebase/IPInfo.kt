/*
 * Marks traffic foreign only when countryCode is set and isn't cl, in any case.
 */
package com.pelreto.infiny.codebase

data class IPInfo(
    val countryCode: String?
) {
    fun isForeignTraffic(): Boolean {
        return !(countryCode?.equals("cl", ignoreCase = true) ?: true)
    }
}
