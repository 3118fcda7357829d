/*
 * Holds the home screen's observable state and loads the news feed. Construction starts the first
 * fetch, and getNewsAsync can be called again to reload it. Each fetch sets isLoading and
 * displayingError, then either publishes the parsed items to perfilNews or logs the error and
 * raises the error flag. The other LiveData fields, such as the player, casting and
 * picture-in-picture flags, are only declared here and are written by whoever observes this model.
 */
package com.pelreto.infiny.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelreto.infiny.LiveVideoRepository
import com.pelreto.infiny.codebase.AireNewsItem
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.CooperativaNewsItem
import com.pelreto.infiny.codebase.HomeSection
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.PerfilNewsItem
import com.pelreto.infiny.codebase.Playable
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.ui.live.AsyncViewModel
import kotlinx.coroutines.launch

open class HomeViewModel(application: Application) : AndroidViewModel(application), AsyncViewModel, Reloadable {
    companion object {
        const val TAG = "HomeViewModel"
    }

    /**
     * A subclass can override this to point the fetch at a different feed. When it is null, the
     * remote config's newsFeed is used, and then a fixed default.
     */
    open val newsFeedUrl: String? = null

    // Streamed content
    val homeEntries = MutableLiveData<List<HomeSection>>()

    //News
    val perfilNews = MutableLiveData<List<PerfilNewsItem>>()
    val aireNews = MutableLiveData<List<AireNewsItem>>()
    val cooperativaNews = MutableLiveData<List<CooperativaNewsItem>>()

    var currentlyPlayedSong = MutableLiveData<Playable>()
    var playerState = MutableLiveData<DPSRadioPlayerState>()

    // AsyncViewModel
    private val isLoading = MutableLiveData(false)
    override fun isLoading() = isLoading
    private val displayingError = MutableLiveData(false)
    override fun getDisplayingError() = displayingError

    // Infiny
    val isPlayerLoading = MutableLiveData(true)
    val isPlayerMuted = MutableLiveData(true)
    val isRunningLiveVideoInPiP = MutableLiveData(false)
    val isCasting = MutableLiveData(false)

    /**
     * Resolved once, when the model is constructed.
     */
    internal open val liveVideoUrl = LiveVideoRepository.liveVideoUrl(null, application)

    /**
     * The feed request starts as soon as the model exists, so observers may see isLoading already
     * true.
     */
    init {
        getNewsAsync()
    }

    fun getNewsAsync() {
        viewModelScope.launch {
            isLoading.value = true
            // Clears any earlier failure so a reload does not keep showing a stale error.
            displayingError.value = false

            viewModelScope.launch {
                val result = InfinyRemoteAPI.shared.getPerfilFeed(newsFeedUrl ?: AppConfig.shared.remote?.newsFeed ?: "https://news.example/feed/canal-e")
                // Loading ends as soon as the request returns, whichever way it turned out.
                isLoading.value = false

                // On success the list is replaced wholesale, not merged with earlier items.
                if (result is Result.Success) {
                    perfilNews.value = result.data
                }
                else if (result is Result.Error) {
                    Log.d(TAG, result.message)
                    displayingError.value = true
                }

                isLoading.value = false
            }
        }
    }

    var playWhenReady = true
    var shouldResumeLiveRadio = true
}
