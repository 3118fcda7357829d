// Stand-in for ChiliPhotoPicker's image loader interface (not served): the picker hands each
// thumbnail to it.
package lv.chi.photopicker.loader

import android.content.Context
import android.net.Uri
import android.widget.ImageView

interface ImageLoader {
    fun loadImage(context: Context, view: ImageView, uri: Uri)
}
