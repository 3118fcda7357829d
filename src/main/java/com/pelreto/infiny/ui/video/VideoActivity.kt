/*
 * Plays an HLS live stream in a landscape activity, with picture-in-picture (PiP) support and an
 * automatic player restart when playback stalls. VideoViewModel is built from the EXTRA_LIVE_VIDEO
 * string and supplies the stream URL and play state. The intent may also carry a start timestamp,
 * a selected signal as JSON, and a flag to open straight into PiP. Lifecycle callbacks create and
 * release the ExoPlayer, and the player's listener drives one coroutine watchdog that rebuilds the
 * player if it does not reach READY in time. While in PiP, a broadcast receiver toggles play/pause
 * from the window's remote action. On finish the activity returns the playback timestamp to its
 * caller, unless a PiP mode change has happened, in which case it removes its task.
 */
package com.pelreto.infiny.ui.video

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.View
import android.widget.ImageButton

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.InfinyLiveVideo
import com.pelreto.infiny.databinding.ActivityVideoBinding
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoActivity : AppCompatActivity() {
    /**
     * Inflated lazily; the first access is setContentView in onCreate.
     */
    private val mBinding by lazy { ActivityVideoBinding.inflate(layoutInflater) }
    internal var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * The factory reads the intent extra only when the view model is first created; viewModels
     * keeps that instance across configuration changes.
     */
    internal val mViewModel: VideoViewModel by viewModels {
        viewModelFactory {
            initializer {
                VideoViewModel(intent.getStringExtra(EXTRA_LIVE_VIDEO), application)
            }
        }
    }
    /**
     * Looked up in the player view on every access; it is null when the controller layout lacks
     * the button, so callers use ?.
     */
    private val mExoToggleFullscreen get() = mBinding.playerview.findViewById<ImageButton>(R.id.exo_fullscreen)
    private var mReceiver: BroadcastReceiver? = null
    /**
     * False when the intent has no extras.
     */
    private val pipRequested get() = intent.extras?.getBoolean(EXTRA_PIP_MODE) ?: false
    /**
     * Set on every PiP mode change, whether entering or leaving, and never cleared. It switches
     * onStop and finish to removing the task.
     */
    private var mExitingFromPiP = false
    /**
     * Holds the only pending watchdog restart, because each schedule cancels the previous job
     * first.
     */
    private var mPlayerTimeoutJob: Job? = null
    private val mExoEnterPipMode get() = mBinding.playerview.findViewById<ImageButton>(R.id.exo_pip)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // The progress bar mirrors isPlayerLoading, which the player listener sets to true on
        // buffering or error and to false on READY.
        mViewModel.isPlayerLoading.observe(this) {
            mBinding.progressbarLiveVideo.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Closing through finish() sends the current timestamp back to the caller.
        mExoToggleFullscreen?.setOnClickListener {
            finish()
        }
        mExoEnterPipMode?.let {
            // The button is shown only on API 24+ when the device reports the PiP feature, which
            // are the same checks enterInPiP makes.
            it.visibility =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    it.context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true
                ) View.VISIBLE else View.GONE
            it.setOnClickListener {
                enterInPiP()
            }
        }
        supportActionBar?.hide()
        if (pipRequested) {
            enterInPiP()
        } else {
            // Outside PiP the activity is forced to landscape; the same happens again when PiP
            // ends.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        intent.extras?.let {
            // A value of 0, or a missing extra, counts as "no timestamp", so the view model keeps
            // its own value.
            val fromTimestamp = it.getInt(EXTRA_PLAY_FROM_TIMESTAMP, 0)
            if (fromTimestamp != 0) {
                mViewModel.timestamp = fromTimestamp
            }
        }
        intent.extras?.getString(EXTRA_SELECTED_SIGNAL)?.let {
            val signal = Gson().fromJson(it, InfinyLiveVideo::class.java)
            // A null parse result leaves the view model's selected signal unchanged.
            if (signal != null) {
                mViewModel.selectedSignal = signal
            }
        }
    }

    private fun enterInPiP() {
        InfinyApplication.shared?.isRunningInPiP = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true
        ) {
            Log.d(TAG, "Entering in PiP")
            // On API 26+ the window opens with the play/pause action and a 16:9 ratio; API 24–25
            // has only the parameterless call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(
                    buildPipActions()
                )
            } else {
                @Suppress("DEPRECATION")
                enterPictureInPictureMode()
            }
        }
    }

    /**
     * Rebuilds the params so the PiP action icon matches the player's current playWhenReady state.
     */
    fun syncPiPActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setPictureInPictureParams(buildPipActions())
        }
    }

    fun buildPipActions(): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
        val actionNotifySubmitIntent = Intent(ACTION_MEDIA_CONTROL)
        // Request code 1 with FLAG_UPDATE_CURRENT means each rebuild reuses the same
        // PendingIntent. Its broadcast carries only the ACTION_MEDIA_CONTROL action that the PiP
        // receiver filters on.
        val actionNotifyRC =
            PendingIntent.getBroadcast(
                this,
                1,
                actionNotifySubmitIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        // The icon shows the action a tap would take: a paused player (false) gets the play icon,
        // and a playing player gets the pause icon. A null player also gets the pause icon,
        // because null == false is false.
        val actionIconId = if (mSimpleExoPlayer?.playWhenReady == false) {
            R.drawable.ic_stat_play
        } else {
            R.drawable.ic_stat_pause
        }
        builder.setActions(
            listOf(
                RemoteAction(
                    Icon.createWithResource(
                        this,
                        actionIconId
                    ),
                    "Play/Pause",
                    "Play/Pause",
                    actionNotifyRC
                )
            )
        )
        builder.setAspectRatio(Rational(16, 9))
        builder.setSourceRectHint(Rect())
        return builder.build()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        Log.d(TAG, newConfig.toString())
        mExitingFromPiP = true
        @Suppress("DEPRECATION")
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            // Created fresh on each PiP entry; a tap flips playWhenReady and then calls
            // syncPiPActions so the icon follows the new state.
            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action == ACTION_MEDIA_CONTROL) {
                        mSimpleExoPlayer?.let {
                            it.playWhenReady = !it.playWhenReady
                            syncPiPActions()
                        }
                    }
                }
            }
            mReceiver?.let { registerReceiver(it, IntentFilter(ACTION_MEDIA_CONTROL)) }
            // Controls stay hidden in the small window; leaving PiP turns auto-show back on and
            // shows them.
            mBinding.playerview.apply {
                hideController()
                setControllerAutoShow(false)
            }
        } else {
            // Unregisters only a receiver that was registered on entry, then drops it so it cannot
            // be unregistered twice.
            mReceiver?.let { unregisterReceiver(it) }
            mReceiver = null
            mBinding.playerview.apply {
                setControllerAutoShow(true)
                showController()
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadUrlToPipEvent(event: LoadVideoUrlToPipEvent) {
        // Does nothing without a player. Otherwise it replaces the current item with the new HLS
        // URL and prepares it, keeping the existing playWhenReady.
        mSimpleExoPlayer?.let {
            val mediaItem = MediaItem.Builder()
                .setUri(event.url)
                .setMimeType("application/x-mpegURL")
                .build()
            it.setMediaItem(mediaItem)
            it.prepare()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, intent.toString())
    }

    internal fun initializePlayer() {
        Log.d(TAG, "initializePlayer")
        // Does nothing while a player exists, which is why the watchdog releases the player before
        // calling this.
        if (mSimpleExoPlayer == null) {
            val liveVideoUrl = mViewModel.liveVideoUrl
            val simpleExoPlayer = SimpleExoPlayer.Builder(this).build()
            val mediaItem = MediaItem.Builder()
                .setUri(liveVideoUrl)
                .setMimeType("application/x-mpegURL")
                .build()
            simpleExoPlayer.setMediaItem(mediaItem)
            // Restores the play/pause state that releasePlayer saved into the view model.
            simpleExoPlayer.playWhenReady = mViewModel.playWhenReady
            simpleExoPlayer.prepare()
            simpleExoPlayer.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    // An error shows the spinner and allows a 3-second recovery window instead of
                    // the default 10 seconds.
                    mViewModel.isPlayerLoading.value = true
                    schedulePlayerTimeoutJob(3)
                }

                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            mViewModel.isPlayerLoading.value = true
                            schedulePlayerTimeoutJob()
                        }

                        // Reaching READY cancels the timeout scheduled during buffering, so a
                        // player that recovered is kept.
                        Player.STATE_READY -> {
                            mViewModel.isPlayerLoading.value = false
                            cancelPlayerTimeoutJob()
                        }

                        else -> {
                            // IDLE and ENDED also lead to a restart after 10 seconds unless READY
                            // is reached first.
                            schedulePlayerTimeoutJob()
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    if (isPlaying) {
                        mViewModel.syncPlayingSince()
                    } else {
                        mViewModel.syncTimestamp(true)
                    }
                }
            })
            mBinding.playerview.player = simpleExoPlayer
            // The spinner stays visible until the listener sees STATE_READY.
            mViewModel.isPlayerLoading.value = true
            mSimpleExoPlayer = simpleExoPlayer
        }
    }

    private fun releasePlayer() {
        mSimpleExoPlayer?.let {
            // Saved before release so the next initializePlayer resumes in the same play/pause
            // state.
            mViewModel.playWhenReady = it.playWhenReady
            it.release()
        }
        mSimpleExoPlayer = null
    }

    private fun cancelPlayerTimeoutJob() {
        Log.d(TAG, "Player timeout cancelled")
        // The field is not nulled; cancelling a job that has already completed has no effect.
        mPlayerTimeoutJob?.cancel()
    }

    /**
     * Example: schedulePlayerTimeoutJob(3) waits 3 × 1000L = 3000 ms. The job runs in
     * lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun schedulePlayerTimeoutJob(seconds: Int = 10) {
        cancelPlayerTimeoutJob()
        mPlayerTimeoutJob = lifecycleScope.launch {
            // Restart the player if it has not recovered within the given time
            delay(seconds * 1000L)
            releasePlayer()
            initializePlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        // From API 24 an activity can stay visible while paused (multi-window, PiP), so the player
        // lives from onStart to onStop. Older versions tie it to onResume and onPause instead.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStop() {
        // Unregistered first so no URL event reaches a player that is about to be released.
        EventBus.getDefault().unregister(this)
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
        // A pending restart would build a player while stopped; onStart builds the next one.
        cancelPlayerTimeoutJob()
        // After any PiP change, stopping clears the application's PiP flag, posts
        // ExitedFromPipEvent and removes the whole task.
        if (mExitingFromPiP) {
            InfinyApplication.shared?.isRunningInPiP = false
            EventBus.getDefault().post(ExitedFromPipEvent())
            finishAndRemoveTask()
        }
        super.onStop()
    }

    override fun finish() {
        // Once PiP has been used, no result is returned. Otherwise the timestamp is synced and
        // RESULT_OK carries it only when it is non-null, so a null timestamp yields a null data
        // intent.
        if (mExitingFromPiP) {
            finishAndRemoveTask()
        } else {
            mViewModel.syncTimestamp()
            val resultData: Intent? = mViewModel.timestamp?.let {
                Intent().apply { putExtra(EXTRA_RESUME_FROM_TIMESTAMP, it) }
            }
            setResult(RESULT_OK, resultData)
            super.finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied each time focus returns, because the system bars can reappear, for example
        // after a dialog or a swipe.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        // Lays the content out behind the status and navigation bars and hides both; IMMERSIVE
        // keeps them hidden until the user swipes from an edge.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Keys for intent extras and the result extra, plus the broadcast action used by the PiP
     * play/pause control.
     */
    companion object {
        const val TAG = "VideoActivity"
        const val EXTRA_LIVE_VIDEO = "liveVideo"
        const val EXTRA_PIP_MODE = "pipMode"
        const val EXTRA_PLAY_FROM_TIMESTAMP = "fromTimestamp"
        const val EXTRA_SELECTED_SIGNAL = "selectedSignal"
        const val EXTRA_RESUME_FROM_TIMESTAMP = "resumeFromTimestamp"
        const val ACTION_MEDIA_CONTROL = "mediaControl"
        const val ACTION_EXITED_FROM_PIP = 2
        const val ACTION_EXITED_FROM_FULLSCREEN = 3
    }
}
