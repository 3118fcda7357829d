// Stand-in for the ChiliPhotoPicker library (lv.chi.photopicker), which no registry serves: only
// the set-up the app calls, keeping the image loader and file provider authority for the picker.
package lv.chi.photopicker

import lv.chi.photopicker.loader.ImageLoader

object ChiliPhotoPicker {
    lateinit var loader: ImageLoader
        private set
    lateinit var authority: String
        private set

    fun init(loader: ImageLoader, authority: String) {
        this.loader = loader
        this.authority = authority
    }
}
