package com.pelreto.infiny

import android.content.Context

fun Context.resourceFromName(name: String, folder: String = "drawable"): Int? {
    val resources = resources
    // getIdentifier returns 0, not null, when nothing matches; null comes only from a thrown
    // exception.
    return kotlin.runCatching {
        resources.getIdentifier(name, folder, packageName)
    }.getOrNull()
}
