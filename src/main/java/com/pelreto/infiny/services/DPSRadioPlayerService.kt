/*
 * Runs the radio as a media browser service. A media session receives play, pause and custom
 * actions, and MediaSessionCallback turns them into fresh players built by
 * AvailableInitialSegment. The player's listener maps ExoPlayer states onto DPSRadioPlayerState
 * through setState, which updates the session's playback state, posts the state on EventBus and
 * refreshes the notification. The shared fields mPlayFromTimestamp and mCapsuleFile choose what
 * the next player plays, and setting one clears the other. Buffering and player errors arm a
 * delayed checkPlayerTimeout, which can reload a player that has not reached playback.
 */
package com.pelreto.infiny.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.R
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.greenrobot.eventbus.EventBus

/**
 * These are the names of the session commands and of the extras keys they read; an action that
 * onCustomAction does not match is ignored.
 */
const val ACTION_BACK_TO_LIVE       = "backToLive"
const val ACTION_SKIP_FORWARD       = "actionSkipForward"
const val ACTION_SKIP_BACKWARD      = "actionSkipBackward"
const val ACTION_LOAD               = "reload"
const val ACTION_LOAD_TIMESTAMP     = "loadTimestamp"
const val ACTION_LOAD_CAPSULE       = "loadCapsule"
const val ACTION_RESTORE_STATE      = "restoreState"
const val ACTION_RESTORE_TIMESTAMP  = "restoreTimestamp"
const val EXTRA_LOAD_TIMESTAMP      = "extraTimestamp"
const val EXTRA_LOAD_TIMESTAMP_FROM_TIMELINE = "extraTimestampFromTimeline"
const val EXTRA_LOAD_CAPSULE        = "extraCapsule"
const val REQUEST_CODE = 102

private const val TAG = "DPSRadioPlayerService"
private const val CHANNEL_ID = "com.dps.perfil.channel"
private const val NOTIFICATION_ID = 413

/**
 * Browse roots: this app's own package gets NOW_PLAYING and any other client gets EMPTY_ROOT, and
 * both have no children.
 */
const val EMPTY_ROOT = "__EMPTY__"
const val NOW_PLAYING = "__NOW_PLAYING__"

/**
 * Spanish status line shown as the notification's text; PAUSED and IDLE read the same.
 */
val DPSRadioPlayerState.description: String
    get() = when (this) {
        DPSRadioPlayerState.LOADING                 -> "Cargando"
        DPSRadioPlayerState.ENDED                   -> "Completado"
        DPSRadioPlayerState.PLAYING                 -> "Al aire"
        DPSRadioPlayerState.PAUSED,
        DPSRadioPlayerState.IDLE                    -> "Pausado"
        DPSRadioPlayerState.FAILED                  -> "No se pudo establecer conexión"
        DPSRadioPlayerState.NETWORK_INTERRUPTED     -> "Se perdió la conexión, reconectando..."
    }

private const val ANDROID_AUTO_PACKAGE = "com.google.android.projection.gearhead"
/**
 * Delay before checkPlayerTimeout runs after buffering or an error; each new schedule restarts it.
 */
private const val PLAYER_TIMEOUT_MILLIS = 10_000L

/**
 * Plays the radio: a media browser service whose media session takes play, pause and the commands
 * above, and whose player's states are posted on EventBus and shown in a media notification.
 */
class DPSRadioPlayerService : MediaBrowserServiceCompat() {
    /**
     * These fields are internal so AvailableInitialSegment and checkPlayerTimeout can read and
     * replace them; mExoPlayer is swapped for a new instance on every reload.
     */
    internal var mMediaSession: MediaSessionCompat? = null
    internal var mExoPlayer: SimpleExoPlayer? = null
    /**
     * The actions set at most one of these two: a capsule URL wins over a timestamp, and both null
     * means the timeline at "now".
     */
    internal var mPlayFromTimestamp: String? = null
    internal var mCapsuleFile: String? = null
    internal var mState = DPSRadioPlayerState.IDLE
    /**
     * Set in onDestroy so that a timeout check already queued does nothing.
     */
    internal var mStoppingService = false
    private var mConnectedToAndroidAuto = false
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        mMediaSession = MediaSessionCompat(this, TAG).apply {
            setCallback(MediaSessionCallback())
            setPlaybackState(playbackState(mState))
        }
        // Handing the token to MediaBrowserServiceCompat lets connecting browsers reach this
        // session.
        sessionToken = mMediaSession?.sessionToken
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // A connection from the Android Auto package is remembered for the service's lifetime and
        // changes the User-Agent label.
        if (clientPackageName == ANDROID_AUTO_PACKAGE) mConnectedToAndroidAuto = true
        return BrowserRoot(if (clientPackageName == packageName) NOW_PLAYING else EMPTY_ROOT, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    /**
     * The notification's buttons arrive here as media button intents.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // handleIntent dispatches the button's key event to MediaSessionCallback's onPlay or
        // onPause; START_NOT_STICKY means a killed service is not restarted.
        MediaButtonReceiver.handleIntent(mMediaSession, intent)
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app away asks the service to stop.
        stopSelf()
    }

    override fun onDestroy() {
        // The order matters: the flag and the removed callbacks stop a pending timeout from
        // reloading a player, and subscribers hear DPSRadioPlayerServiceBeingCleared before the
        // player and session are released.
        mStoppingService = true
        EventBus.getDefault().post(DPSRadioPlayerServiceBeingCleared())
        mHandler.removeCallbacksAndMessages(null)
        mExoPlayer?.release()
        mExoPlayer = null
        mMediaSession?.release()
        super.onDestroy()
    }

    fun isConnectedToAndroidAuto() = mConnectedToAndroidAuto

    /**
     * Shows the player as paused when something else paused it.
     */
    fun pauseUI() = setState(DPSRadioPlayerState.PAUSED)

    internal fun setState(state: DPSRadioPlayerState) {
        // Repeated states are dropped, so a LOADING that is reported again neither re-posts nor
        // rebuilds the notification, although syncState has already rescheduled the timeout.
        if (state == mState) return
        mState = state
        mMediaSession?.setPlaybackState(playbackState(state))
        EventBus.getDefault().post(state)
        // Without a player there is nothing to show, so the notification is refreshed only once
        // AvailableInitialSegment has stored one.
        if (mExoPlayer != null) createNotificationAndChannel()
    }

    /**
     * Maps each state onto the session; for example, NETWORK_INTERRUPTED and FAILED both become
     * STATE_ERROR, and the position is reported as unknown with speed 1.
     */
    private fun playbackState(state: DPSRadioPlayerState) = PlaybackStateCompat.Builder()
        .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE)
        .setState(
            when (state) {
                DPSRadioPlayerState.PLAYING -> PlaybackStateCompat.STATE_PLAYING
                DPSRadioPlayerState.PAUSED -> PlaybackStateCompat.STATE_PAUSED
                DPSRadioPlayerState.LOADING -> PlaybackStateCompat.STATE_BUFFERING
                DPSRadioPlayerState.ENDED -> PlaybackStateCompat.STATE_STOPPED
                DPSRadioPlayerState.FAILED, DPSRadioPlayerState.NETWORK_INTERRUPTED -> PlaybackStateCompat.STATE_ERROR
                DPSRadioPlayerState.IDLE -> PlaybackStateCompat.STATE_NONE
            }, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f
        )
        .build()

    /**
     * The media notification: what plays, the player's state and a play or pause button. It keeps
     * the service in the foreground while the radio plays or loads.
     */
    fun createNotificationAndChannel() {
        // Channels exist from Android O onward; creating one with an existing id again is
        // harmless, so this runs on every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(this).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW))
        }
        val playing = mState == DPSRadioPlayerState.PLAYING
        // While playing, the button pauses; otherwise it plays. MediaStyle shows it in the compact
        // view as action 0.
        val action = if (playing) {
            NotificationCompat.Action(R.drawable.ic_stat_pause, "Pausar",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE))
        } else {
            NotificationCompat.Action(R.drawable.ic_stat_play, "Escuchar",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (playing) R.drawable.ic_stat_play else R.drawable.ic_stat_pause)
            .setContentTitle(TimelineSongsManager.shared.currentPlayable?.title ?: AppConfig.shared.remote?.radio_default?.name)
            .setContentText(mState.description)
            .setContentIntent(PendingIntent.getActivity(this, REQUEST_CODE, Intent(this, HomeActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .addAction(action)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mMediaSession?.sessionToken)
                .setShowActionsInCompactView(0))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
        // PLAYING and LOADING keep the service in the foreground. Other states leave the
        // foreground through stopForeground(false), which keeps the notification, and then update
        // it through notify.
        if (playing || mState == DPSRadioPlayerState.LOADING) {
            startForeground(NOTIFICATION_ID, notification)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(false)
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
        }
    }

    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * A single Runnable instance, so that removeCallbacks in schedulePlayerTimeoutJob can
         * cancel it.
         */
        private val mPlayerTimeoutCheck = Runnable { checkPlayerTimeout(this@DPSRadioPlayerService, this) }

        override fun onPlay() {
            val player = mExoPlayer
            // Only a paused existing player resumes in place; with no player, or in any other
            // state such as FAILED or ENDED, a fresh player is built.
            if (player == null || mState != DPSRadioPlayerState.PAUSED) startPlayback() else player.playWhenReady = true
        }

        override fun onPause() {
            // Pausing only flips playWhenReady; the listener then reports PAUSED through
            // syncState.
            mExoPlayer?.playWhenReady = false
        }

        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) = onCustomAction(command, extras)

        override fun onCustomAction(action: String, extras: Bundle?) {
            when (action) {
                ACTION_RESTORE_STATE -> EventBus.getDefault().post(mState)
                // Shows again what plays, for a screen that connects to a radio already playing.
                ACTION_RESTORE_TIMESTAMP -> TimelineSongsManager.shared.currentPlayable?.let { EventBus.getDefault().post(it) }
                ACTION_BACK_TO_LIVE -> {
                    // Clearing both sources makes the next player load the timeline at "now".
                    mPlayFromTimestamp = null
                    mCapsuleFile = null
                    TimelineSongsManager.shared.synced = true
                    TimelineSongsManager.shared.providedTimestamp = null
                    startPlayback()
                }
                ACTION_LOAD -> reloadPlayer()
                // If extras are present but lack the timestamp key, getInt gives 0 and playback
                // starts from "0"; without extras nothing happens.
                ACTION_LOAD_TIMESTAMP -> extras?.getInt(EXTRA_LOAD_TIMESTAMP)?.let {
                    mPlayFromTimestamp = it.toString()
                    mCapsuleFile = null
                    startPlayback()
                }
                // A missing capsule string leaves the current source and player untouched.
                ACTION_LOAD_CAPSULE -> extras?.getString(EXTRA_LOAD_CAPSULE)?.let {
                    mCapsuleFile = it
                    mPlayFromTimestamp = null
                    startPlayback()
                }
            }
        }

        /**
         * Builds a new player on what the radio plays: the capsule, or the timeline from
         * mPlayFromTimestamp.
         */
        fun reloadPlayer() {
            AvailableInitialSegment(this@DPSRadioPlayerService, this).invoke(mCapsuleFile)
        }

        /**
         * Started as well as bound, so the radio goes on when the screens unbind.
         */
        private fun startPlayback() {
            startService(Intent(this@DPSRadioPlayerService, DPSRadioPlayerService::class.java))
            reloadPlayer()
        }

        /**
         * checkPlayerTimeout runs once, PLAYER_TIMEOUT_MILLIS from the last call.
         */
        fun schedulePlayerTimeoutJob() {
            // Removing first keeps a single pending check: errors at 0 s and 4 s leave one check
            // at 14 s.
            mHandler.removeCallbacks(mPlayerTimeoutCheck)
            mHandler.postDelayed(mPlayerTimeoutCheck, PLAYER_TIMEOUT_MILLIS)
        }

        inner class ExoPlayerListener : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) = syncState()

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = syncState()

            /**
             * Input errors (codes 2000 to 2999) are the network: the timeout check reconnects.
             */
            override fun onPlayerError(error: PlaybackException) {
                // For example, an error with code 2001 gives NETWORK_INTERRUPTED, and one with
                // code 4001 gives FAILED.
                setState(if (error.errorCode in 2000..2999) DPSRadioPlayerState.NETWORK_INTERRUPTED else DPSRadioPlayerState.FAILED)
                schedulePlayerTimeoutJob()
            }

            private fun syncState() {
                val player = mExoPlayer ?: return
                setState(when (player.playbackState) {
                    // Each buffering callback arms the timeout, whether or not the LOADING state
                    // is new.
                    Player.STATE_BUFFERING -> DPSRadioPlayerState.LOADING.also { schedulePlayerTimeoutJob() }
                    // READY splits on playWhenReady: a pause from onPause gives PAUSED, and
                    // otherwise the state is PLAYING.
                    Player.STATE_READY -> if (player.playWhenReady) DPSRadioPlayerState.PLAYING else DPSRadioPlayerState.PAUSED
                    Player.STATE_ENDED -> DPSRadioPlayerState.ENDED
                    // A failed player is idle too; its error state stays.
                    else -> if (player.playerError != null) return else DPSRadioPlayerState.IDLE
                })
            }
        }
    }
}
