/*
 * Holds a song and its lyric lines as LiveData for a lyrics screen to observe.
 */
package com.pelreto.infiny.ui.lyrics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelreto.infiny.codebase.Song

class LyricsViewModel : ViewModel() {
    val song = MutableLiveData<Song>()
    val lyrics = MutableLiveData<List<String>>()
}
