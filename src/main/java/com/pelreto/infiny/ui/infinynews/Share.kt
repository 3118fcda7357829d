package com.pelreto.infiny.ui.infinynews

import android.content.Context
import android.content.Intent

/**
 * Offers url to the apps that share text.
 */
fun share(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    // A chooser appears each time, even with a default sharing app.
    context.startActivity(Intent.createChooser(intent, "Compartir"))
}
