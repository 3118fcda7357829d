/*
 * Provides a fixed title for the gallery screen.
 */
package com.pelreto.infiny.ui.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class GalleryViewModel : ViewModel() {
    val text: LiveData<String> = MutableLiveData("Galería")
}
