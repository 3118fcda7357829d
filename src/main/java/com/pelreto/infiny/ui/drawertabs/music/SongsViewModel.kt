/*
 * Holds the list of playables the songs screen observes; entries may be null.
 */
package com.pelreto.infiny.ui.drawertabs.music

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelreto.infiny.codebase.Playable

class SongsViewModel : ViewModel() {
    val songs = MutableLiveData<List<Playable?>>()
}
