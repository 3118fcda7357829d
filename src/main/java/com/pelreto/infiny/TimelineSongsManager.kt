package com.pelreto.infiny

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.os.bundleOf
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Playable
import com.pelreto.infiny.codebase.PodcastShow
import com.pelreto.infiny.codebase.Song
import com.pelreto.infiny.codebase.getSecondsSince1970
import com.pelreto.infiny.services.ACTION_LOAD_CAPSULE
import com.pelreto.infiny.services.ACTION_LOAD_TIMESTAMP
import com.pelreto.infiny.services.EXTRA_LOAD_CAPSULE
import com.pelreto.infiny.services.EXTRA_LOAD_TIMESTAMP
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * The radio's timeline: the songs loaded so far (newest first), what is playing and from when.
 * While synced the radio plays live; otherwise providedTimestamp tells the moment it plays.
 */
class TimelineSongsManager {
    companion object {
        /**
         * A single timeline shared by every screen.
         */
        val shared = TimelineSongsManager()
        private const val REFRESH_MILLIS = 60_000L
    }

    var synced = false
    var cleanStart = false
    var liveVideoTimestamp: Int? = null
    /**
     * Gives the moment playing while not synced; null while live or while a show's file plays.
     */
    var providedTimestamp: (() -> Int)? = null

    /**
     * Every change is posted on EventBus, so the screens follow what plays.
     */
    var currentPlayable: Playable? = null
        set(value) {
            // Identity, not equality: a new but equal object is still posted.
            val changed = field !== value
            field = value
            // Clearing to null is never posted.
            if (changed && value != null) EventBus.getDefault().post(value)
        }

    private val mSongs = ArrayList<Song>()
    private var mReachesNow = false
    private val mHandler = Handler(Looper.getMainLooper())
    private val mRefresh = Runnable { refreshData() }

    /**
     * Loads the newest songs now and again every minute.
     */
    fun refreshData() {
        // Removing first keeps a single pending refresh, however often this is called.
        mHandler.removeCallbacks(mRefresh)
        // Errors are ignored here; the next minute tries again.
        syncLastSongs { }
        mHandler.postDelayed(mRefresh, REFRESH_MILLIS)
    }

    /**
     * Plays the radio from timestamp (seconds since 1970) and shows the song of that moment; a
     * moment outside the loaded songs is announced with RadioTimestampOutOfBounds.
     */
    fun loadTimestamp(activity: Activity, timestamp: Int) {
        // The player moves at once; the song shown may only follow after the request.
        playFrom(activity, timestamp)
        if (isInBounds(timestamp)) {
            songAt(timestamp)?.let { currentPlayable = it }
        } else {
            EventBus.getDefault().post(RadioTimestampOutOfBounds(timestamp))
            // Songs around the moment replace the loaded ones, which then no longer reach now.
            InfinyRemoteAPI.shared.songsFrom(null, timestamp, null) { songs ->
                replaceSongs(songs)
                songAt(timestamp)?.let { currentPlayable = it }
            }
        }
    }

    /**
     * Forgets the loaded songs, so the next moment asked for is loaded afresh.
     */
    fun invalidateBounds() {
        // An empty list makes every moment out of bounds.
        mSongs.clear()
    }

    fun songsFrom(before: Boolean?, timestamp: Int, errorHandler: ((String) -> Unit)?, completion: (List<Song>) -> Unit) {
        InfinyRemoteAPI.shared.songsFrom(before, timestamp, errorHandler, completion)
    }

    /**
     * The newest songs; those newer than the loaded ones join the timeline.
     */
    fun syncLastSongs(completion: (List<Song>) -> Unit) {
        // Before now: the newest songs up to this second.
        songsFrom(true, DateTime.now().getSecondsSince1970(), null) { latestSongs ->
            insertNewSongs(latestSongs)
            // From here on, any moment after the oldest loaded song's start counts as in bounds.
            mReachesNow = true
            completion(latestSongs)
        }
    }

    /**
     * Adds the songs newer than the newest loaded one, posting NewSongAvailable for each, oldest
     * first, unless they are the first songs loaded. Songs that all start after the newest loaded
     * one would leave a gap, so they replace the loaded ones.
     */
    fun insertNewSongs(songs: List<Song?>) {
        // Int.MIN_VALUE on an empty timeline, so every song counts as new.
        val newest = mSongs.firstOrNull()?.epoch_start ?: Int.MIN_VALUE
        // When even the oldest incoming song is newer than the newest loaded one, what aired
        // between is unknown, so the old songs go. An empty input clears nothing.
        if ((songs.mapNotNull { it?.epoch_start }.minOrNull() ?: newest) > newest) mSongs.clear()
        // After a clear this is a seeding load, so nothing is posted.
        val seeding = mSongs.isEmpty()
        // A null epoch_start counts as 0. Adding oldest first at index 0 keeps the list newest
        // first, e.g. with newest 100 and input 130, 110, 90, the list becomes 130, 110, 100, …
        songs.filterNotNull().filter { (it.epoch_start ?: 0) > newest }.sortedBy { it.epoch_start ?: 0 }.forEach {
            mSongs.add(0, it)
            if (!seeding) EventBus.getDefault().post(NewSongAvailable(it))
        }
    }

    /**
     * Adds the songs older than the oldest loaded one.
     */
    fun appendPastSongs(songs: List<Song?>) {
        // Int.MAX_VALUE on an empty timeline, so every song is taken.
        val oldest = mSongs.lastOrNull()?.epoch_start ?: Int.MAX_VALUE
        // e.g. with oldest 100 and input 50, 80, 120, the songs 80 and then 50 are appended.
        mSongs.addAll(songs.filterNotNull().filter { (it.epoch_start ?: 0) < oldest }.sortedByDescending { it.epoch_start ?: 0 })
    }

    /**
     * A tapped song plays from its start; a tapped show plays its file when it has one, else from
     * its start.
     */
    fun selectAndNotify(activity: Activity, playable: Playable, podcastUI: Boolean) {
        // Only the podcast UI plays show files; a blank file falls back to the show's start.
        val file = (playable as? PodcastShow)?.file?.takeIf { podcastUI && it.isNotBlank() }
        if (file != null) {
            // A show's file is off the timeline, so it is neither live nor counting from a moment.
            synced = false
            providedTimestamp = null
            MediaControllerCompat.getMediaController(activity)
                ?.sendCommand(ACTION_LOAD_CAPSULE, bundleOf(EXTRA_LOAD_CAPSULE to file), null)
        } else {
            playable.epoch_start?.let { playFrom(activity, it) }
        }
        // Set last, so the event is posted after the player has been told.
        currentPlayable = playable
    }

    /**
     * Off live from timestamp: providedTimestamp counts on from it while the radio plays.
     */
    private fun playFrom(activity: Activity, timestamp: Int) {
        synced = false
        // e.g. started from 1000 when now is 5000, providedTimestamp gives 1030 at 5030.
        val loadedAt = DateTime.now().getSecondsSince1970()
        providedTimestamp = { timestamp + DateTime.now().getSecondsSince1970() - loadedAt }
        MediaControllerCompat.getMediaController(activity)
            ?.sendCommand(ACTION_LOAD_TIMESTAMP, bundleOf(EXTRA_LOAD_TIMESTAMP to timestamp), null)
    }

    /**
     * In bounds from the oldest song's start up to the newest's, or up to now once the newest
     * songs have been loaded.
     */
    private fun isInBounds(timestamp: Int): Boolean =
        mSongs.isNotEmpty() && timestamp >= (mSongs.last().epoch_start ?: Int.MAX_VALUE) &&
            (mReachesNow || timestamp < (mSongs.first().epoch_start ?: Int.MIN_VALUE))

    /**
     * Newest first, so the first song starting at or before timestamp is the one on air.
     */
    private fun songAt(timestamp: Int): Song? = mSongs.firstOrNull { (it.epoch_start ?: 0) <= timestamp }

    private fun replaceSongs(songs: List<Song>) {
        mSongs.clear()
        // Songs around a past moment need not reach now.
        mReachesNow = false
        mSongs.addAll(songs.sortedByDescending { it.epoch_start ?: 0 })
    }
}

/**
 * A song newer than the timeline's newest has aired.
 */
class NewSongAvailable(val song: Song)

/**
 * The radio plays a moment the loaded songs do not reach.
 */
class RadioTimestampOutOfBounds(val timestamp: Int)
