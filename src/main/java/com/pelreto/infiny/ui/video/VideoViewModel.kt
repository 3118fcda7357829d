/*
 * Holds the playback state for a video screen and builds the stream URL to play. A URL passed in
 * at construction wins. Otherwise the repository URL for the selected signal is used, with its
 * "now" placeholder replaced by the timestamp, which init sets to the current time in seconds
 * since 1970.
 */
package com.pelreto.infiny.ui.video

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelreto.infiny.LiveVideoRepository
import com.pelreto.infiny.codebase.InfinyLiveVideo
import com.pelreto.infiny.codebase.getSecondsSince1970
import com.pelreto.infiny.commons.TimestampSyncable

import org.joda.time.DateTime

class VideoViewModel(private val videoUrl: String? = null, application: Application): AndroidViewModel(application), TimestampSyncable {

    var selectedSignal: InfinyLiveVideo? = null
    val isPlayerLoading = MutableLiveData<Boolean>()

    /**
     * This has no initializer because init assigns it. If it is later set to null, liveVideoUrl
     * returns the repository URL unchanged.
     */
    override var timestamp: Int?
    override var playingSince: DateTime? = null

    var playWhenReady: Boolean = false

    init {
        isPlayerLoading.value = true
        timestamp = DateTime.now().getSecondsSince1970()
        playWhenReady = true
    }

    val liveVideoUrl: String get() {
        return videoUrl ?: LiveVideoRepository.liveVideoUrl(selectedSignal, getApplication()).let {
            // Pin the "now" placeholder in the stream URL to the synced timestamp
            timestamp?.let { timestamp ->
                it.replace("now", timestamp.toString())
            } ?: it
        }
    }

}
