/*
 * Holds the home screen's UI state as LiveData: the playing song, seeded from
 * TimelineSongsManager's current playable, and the player state, seeded as LOADING until the
 * service reports. It also holds the menu, live show, loading and error values. HomeActivity
 * writes song and state from EventBus events and observes both; loadAireMenu runs once from init.
 */
package com.pelreto.infiny

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelreto.infiny.codebase.AireMenuItem
import com.pelreto.infiny.codebase.InfinyAppConfig
import com.pelreto.infiny.codebase.Playable
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.ui.home.Reloadable
import com.pelreto.infiny.ui.live.AsyncViewModel

class HomeViewModel : ViewModel(), AsyncViewModel, Reloadable {

    private val isLoading = MutableLiveData<Boolean>()
    override fun isLoading(): MutableLiveData<Boolean> {
        return isLoading
    }

    private val displayingError = MutableLiveData<Boolean>()
    override fun getDisplayingError(): MutableLiveData<Boolean> = displayingError

    var currentlyPlayedSong = MutableLiveData<Playable>().apply {
        value = TimelineSongsManager.shared.currentPlayable
    }

    var playerState = MutableLiveData<DPSRadioPlayerState>().apply {
        value = DPSRadioPlayerState.LOADING
    }

    val aireMenu = MutableLiveData<List<AireMenuItem>>()

    init {
        loadAireMenu()
    }

    val liveShow = MutableLiveData<InfinyAppConfig>()

    fun checkLiveShow() {
    }

    fun loadAireMenu() {
    }
}
