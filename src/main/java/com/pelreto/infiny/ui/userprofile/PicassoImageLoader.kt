/*
 * Lets the photo picker load each thumbnail through Picasso, scaled to fill its view and
 * centre-cropped.
 */
package com.pelreto.infiny.ui.userprofile

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Picasso
import lv.chi.photopicker.loader.ImageLoader

/**
 * Shows the photo picker's thumbnails through Picasso.
 */
class PicassoImageLoader : ImageLoader {
    override fun loadImage(context: Context, view: ImageView, uri: Uri) {
        // fit() waits until the view has a size before the image is decoded.
        Picasso.get().load(uri).fit().centerCrop().into(view)
    }
}
