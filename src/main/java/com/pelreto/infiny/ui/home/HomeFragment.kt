/*
 * Shows the home screen, with a live HLS video player at the top and a news list below, both
 * driven by LiveData in HomeViewModel. At most one ExoPlayer exists at a time: initializePlayer
 * builds it and releasePlayer tears it down. The lifecycle callbacks and the
 * isRunningLiveVideoInPiP and isCasting observers switch between those two as the stream moves to
 * picture-in-picture, to a Cast receiver or back inline. Buffering and errors arm a timeout
 * coroutine that rebuilds the stream if it is still loading when the timer fires. Video sound and
 * the radio media session exclude each other: unmuting pauses the radio, and a radio PLAYING event
 * arriving over EventBus mutes a full-volume video.
 */
package com.pelreto.infiny.ui.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AireNewsItem
import com.pelreto.infiny.codebase.CooperativaNewsItem
import com.pelreto.infiny.codebase.HomeSection
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.PerfilNewsItem
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.codebase.SectionEntry
import com.pelreto.infiny.databinding.FragmentHomeBinding
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity
import com.pelreto.infiny.ui.video.VideoActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.squareup.picasso.Picasso
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open, with the members viewModel, applyCanalEColor, setCanalELogo and extractNetTVImageUrl also
 * open, so a subclass can swap the view model, the bar colour, the logo and the fallback image
 * lookup.
 */
open class HomeFragment : Fragment() {
    companion object {
        const val TAG = "HomeFragment"
    }
    /**
     * Scoped to this fragment by viewModels(), so it survives view recreation but not the
     * fragment; internal open lets a subclass supply another instance.
     */
    internal open val viewModel: HomeViewModel by viewModels()

    /**
     * Holds the layout inflated in onCreateView; every view access below goes through it with ?.,
     * so calls made before inflation do nothing.
     */
    private var mBinding: FragmentHomeBinding? = null

    /**
     * Pending restart timer armed by schedulePlayerTimeoutJob; each schedule cancels the previous
     * one first, so timers are replaced and not stacked.
     */
    private var mPlayerTimeoutJob: Job? = null
    private var mNowPlayingJob: Job? = null
    /**
     * Repeating job from scheduleRefreshAireNews; cancelled in onStop so the loop does not run
     * while the screen is stopped.
     */
    private var refreshAireNewsJob: Job? = null

    /**
     * The player-control views below are looked up inside playerview's controller layout on every
     * read rather than cached, so they are null until the binding exists.
     */
    private val exoToggleVolumeButton: ImageButton?
        get() = mBinding?.playerview?.findViewById(R.id.exo_toggle_volume)
    private val exoToggleFullscreen: ImageButton?
        get() = mBinding?.playerview?.findViewById(R.id.exo_fullscreen)
    private val exoEnterPipMode: ImageButton?
        get() = mBinding?.playerview?.findViewById(R.id.exo_pip)
    private val exoCastButton: MediaRouteButton?
        get() = mBinding?.playerview?.findViewById(R.id.exo_cast)
    /**
     * Found inside container_expanded_video, not in the player controls, and its visibility is set
     * by both the PiP and the Cast observers.
     */
    private val aireEnterFullscreenButton: ImageButton?
        get() = mBinding?.root?.findViewById<ViewGroup>(R.id.container_expanded_video)
            ?.findViewById(R.id.button_enter_fullscreen)
    private val swipeRefreshLayout: SwipeRefreshLayout?
        get() = mBinding?.root?.findViewById(R.id.swipe_refresh_layout)

    /**
     * Set when a Cast session starts and cleared when one ends or fails to resume; castUrl needs
     * it to reach the remote media client.
     */
    private var mCastSession: CastSession? = null
    /**
     * Built once in onViewCreated by setupCastListener, then added to the session manager in
     * onResume and removed in onStop.
     */
    private var mSessionManagerListener: SessionManagerListener<CastSession>? = null

    /**
     * The live-video player; null whenever released, which is how initializePlayer knows it must
     * build a new one.
     */
    internal var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Fetched on every access and null once the fragment has no context, so Cast calls made while
     * detached are skipped.
     */
    private val mCastContext: CastContext?
        get() = context?.let { CastContext.getSharedInstance(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setting lifecycleOwner lets data-binding expressions in the layout observe the view
        // model's LiveData.
        mBinding = FragmentHomeBinding.inflate(inflater, container, false).also {
            it.viewModel = viewModel
            it.lifecycleOwner = this
        }

        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        // When loading ends the pull-to-refresh spinner is stopped too, so a swipe that started a
        // reload clears once data arrives.
        viewModel.isLoading().observe(viewLifecycleOwner) {
            if (!it) swipeRefreshLayout?.isRefreshing = false
            mBinding?.progressbarFeed?.isVisible = it
        }

        // The retry button mirrors the error flag; tapping it calls getNewsAsync again.
        viewModel.getDisplayingError().observe(viewLifecycleOwner) {
            mBinding?.buttonRetry?.isVisible = it
        }

        viewModel.isPlayerLoading.observe(viewLifecycleOwner) { isLoading ->
            mBinding?.progressbarLiveVideo?.isVisible = isLoading
        }

        // PiP and inline playback share one stream: entering PiP frees the inline player and shows
        // an overlay, and leaving PiP rebuilds the player.
        viewModel.isRunningLiveVideoInPiP.observe(viewLifecycleOwner) { isRunningInPip ->
            if (isRunningInPip) {
                releasePlayer()
                mBinding?.viewRunningInPip?.visibility = View.VISIBLE
            } else {
                initializePlayer()
                mBinding?.viewRunningInPip?.visibility = View.GONE
            }
            // The fullscreen button shows only when neither PiP nor casting is active; for
            // example, PiP false with casting true takes the first branch and leaves it gone.
            val isExpandedVideoEnterFullscreenButtonVisible = !isRunningInPip && viewModel.isCasting.value != true
            aireEnterFullscreenButton?.visibility = when {
                viewModel.isCasting.value == true -> View.GONE
                isExpandedVideoEnterFullscreenButtonVisible -> View.VISIBLE
                else -> View.GONE
            }
        }
        // Casting and local playback also exclude each other. The route button sits in the cast
        // overlay while casting and in the player controls otherwise, so each branch wires up the
        // one that is visible.
        viewModel.isCasting.observe(viewLifecycleOwner) { isCasting ->
            if (isCasting) {
                releasePlayer()
                mBinding?.viewGoogleCast?.visibility = View.VISIBLE
                context?.let { context ->
                    mBinding?.mediaRouteButton?.let {
                        CastButtonFactory.setUpMediaRouteButton(context, it)
                    }
                }
            } else {
                initializePlayer()
                mBinding?.viewGoogleCast?.visibility = View.GONE
                context?.let { context ->
                    exoCastButton?.let {
                        CastButtonFactory.setUpMediaRouteButton(context, it)
                    }
                }
            }
            val isExpandedVideoEnterFullscreenButtonVisible = !isCasting
            aireEnterFullscreenButton?.visibility = when {
                isExpandedVideoEnterFullscreenButtonVisible -> View.VISIBLE
                else -> View.GONE
            }
        }
        // The muted flag drives three things: the large unmute button appears only while muted,
        // the control icon shows volume off or up, and the window is kept awake only while the
        // video is audible.
        viewModel.isPlayerMuted.observe(viewLifecycleOwner) { isMuted ->
            mBinding?.buttonToggleVolume?.visibility = when {
                isMuted -> View.VISIBLE
                else -> View.GONE
            }
            exoToggleVolumeButton?.setImageResource(
                when {
                    isMuted -> R.drawable.ic_round_volume_off
                    else -> R.drawable.ic_round_volume_up
                }
            )
            activity?.window?.run {
                when {
                    isMuted -> clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    else -> addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }

        viewModel.isLoading().observe(viewLifecycleOwner) { isLoading ->
            mBinding?.progressbarFeed?.isVisible = isLoading
        }

        // All four news sources target the same RecyclerView and each replaces its adapter and
        // layout manager. Whichever LiveData emits last decides what the list shows. Tapping an
        // item opens its page in the detail screen.
        viewModel.homeEntries.observe(viewLifecycleOwner) { result ->
            this@HomeFragment.view?.findViewById<RecyclerView>(R.id.recyclerview_home)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = HomeSectionAdapter(result, SectionEntryClickAction(this@HomeFragment))
            }
        }
        viewModel.perfilNews.observe(viewLifecycleOwner) { result ->
            this@HomeFragment.view?.findViewById<RecyclerView>(R.id.recyclerview_home)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = PerfilNewsAdapter(result, PerfilNewsClickAction(this@HomeFragment))
            }
        }
        viewModel.cooperativaNews.observe(viewLifecycleOwner) { result ->
            this@HomeFragment.view?.findViewById<RecyclerView>(R.id.recyclerview_home)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = CooperativaNewsAdapter(result, CooperativaNewsClickAction(this@HomeFragment))
            }
        }
        viewModel.aireNews.observe(viewLifecycleOwner) { result ->
            this@HomeFragment.view?.findViewById<RecyclerView>(R.id.recyclerview_home)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = AireNewsAdapter(result, AireNewsClickAction(this@HomeFragment))
            }
        }

        // The large button toggles both ways, but tapping the video itself passes unmuteOnly, so
        // that tap can unmute and never mute.
        mBinding?.buttonToggleVolume?.setOnClickListener {
            togglePlayerVolume()
        }

        mBinding?.playerview?.setOnClickListener {
            togglePlayerVolume(true)
        }

        exoToggleVolumeButton?.setOnClickListener {
            togglePlayerVolume()
        }

        exoToggleFullscreen?.setOnClickListener {
            enterFullscreen()
        }

        // The PiP control is shown only on API 24 (N) and above, and only on devices that declare
        // the picture-in-picture feature.
        exoEnterPipMode?.apply {
            visibility = if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true
            ) View.VISIBLE else View.GONE
            setOnClickListener {
                enterInPiP()
            }
        }


        // Wires up the in-player Cast button at once, before any isCasting emission reaches its
        // observer.
        context?.let { context ->
            exoCastButton?.let {
                CastButtonFactory.setUpMediaRouteButton(context, it)
            }
        }
        // If a Cast session is already connected or connecting when the view is created, the
        // screen starts in casting mode and the radio is paused, so the isCasting observer and
        // initializePlayer skip building a local player.
        if (mCastContext?.sessionManager?.currentCastSession?.let {
                it.isConnected || it.isConnecting
            } == true
        ) {
            viewModel.isCasting.value = true
            activity?.mediaController?.transportControls?.pause()
        }
        // Only builds the listener; it receives events once onResume registers it.
        setupCastListener()

        mBinding?.buttonRetry?.setOnClickListener {
            viewModel.getNewsAsync()
        }
    }

    /**
     * Polls the remote config every 15 seconds (15 000 ms) and writes its extra field into both
     * the expanded and the minimized live-title views. The recursive call sits inside the success
     * and non-null branch, so the loop ends on the first failed fetch or null title. It runs in
     * lifecycleScope, so it also ends when the fragment is destroyed.
     */
    private fun syncAireLiveTitle() {
        lifecycleScope.launch {
            (InfinyRemoteAPI.shared.getConfig(context) as? Result.Success)?.let {
                val title = it.data.extra
                if (title != null) {
                    mBinding?.root?.findViewById<TextView>(R.id.textview_live_description)?.text = title
                    mBinding?.root?.findViewById<TextView>(R.id.textview_min_live_description)?.text = title
                    delay(15000)
                    syncAireLiveTitle()
                }
            }
        }
    }

    /**
     * Shows exactly one of the two containers: show2 true makes container1 visible and container2
     * hidden, and false does the reverse.
     */
    private fun toggleLiveVideoContainer(container1: View, container2: View, show2: Boolean) {
        container1.isVisible = show2
        container2.isVisible = !show2
    }

    /**
     * Hands the stream to VideoActivity for fullscreen. It first clears shouldResumeLiveRadio,
     * which initializePlayer sets back to true the next time it builds a player. The request code
     * VideoActivity.ACTION_EXITED_FROM_FULLSCREEN keeps this result apart from the PiP one.
     */
    private fun enterFullscreen() {
        viewModel.shouldResumeLiveRadio = false
        activity?.let {
            val intent = Intent(it, VideoActivity::class.java)
            intent.putExtra("liveVideo", viewModel.liveVideoUrl)
            it.startActivityForResult(intent, VideoActivity.ACTION_EXITED_FROM_FULLSCREEN)
        }
    }

    /**
     * Maps session callbacks onto isCasting. A started session loads the live URL on the receiver,
     * a resumed one only sets the flag, and an ended or resume-failed one clears both the session
     * and the flag. A failed start is only logged, so the screen stays in local mode.
     */
    private fun setupCastListener() {
        mSessionManagerListener = object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession?, error: Int) {
                onApplicationDisconnected()
            }

            override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {
                viewModel.isCasting.value = true
            }

            override fun onSessionResumeFailed(session: CastSession?, error: Int) {
                onApplicationDisconnected()
            }

            override fun onSessionStarted(session: CastSession?, sessionId: String) {
                onApplicationConnected(session)
            }

            override fun onSessionStartFailed(session: CastSession?, error: Int) {
                Log.e("HomeFragment", session.toString())
            }

            override fun onSessionStarting(session: CastSession?) {}
            override fun onSessionEnding(session: CastSession?) {}

            override fun onSessionResuming(session: CastSession?, sessionId: String) {}

            override fun onSessionSuspended(session: CastSession?, reason: Int) {}

            // isCasting is set only for a non-null session, but mCastSession is stored either way;
            // castUrl then returns early when the session is null.
            private fun onApplicationConnected(castSession: CastSession?) {
                castSession?.let { viewModel.isCasting.value = true }
                mCastSession = castSession
                castUrl(viewModel.liveVideoUrl)
            }

            private fun onApplicationDisconnected() {
                mCastSession = null
                viewModel.isCasting.value = false
            }
        }
    }

    /**
     * Loads the URL on the Cast receiver as a live HLS stream with autoplay, with a duration of 0
     * to go with the live stream type. It does nothing when there is no session or no remote media
     * client.
     */
    fun castUrl(url: String) {
        val media = mCastSession?.remoteMediaClient ?: return
        media.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(
                    MediaInfo.Builder(url).apply {
                        setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                        setContentType("application/x-mpegURL")
                        setStreamDuration(0)
                    }.build()
                ).setAutoplay(true)
                .build()
        )
    }

    /**
     * Runs when PiP closes. Setting isRunningLiveVideoInPiP to false makes its observer rebuild
     * the inline player, and the sound is then turned on.
     */
    fun pipClosed() {
        viewModel.apply {
            isRunningLiveVideoInPiP.value = false
            shouldResumeLiveRadio = true
            togglePlayerVolume(true)
        }
    }

    /**
     * Rebuilds the player after fullscreen and unmutes it; when a player still exists,
     * initializePlayer only resets the muted flag.
     */
    fun backFromFullscreen(timestamp: Int? = null) {
        initializePlayer()
        togglePlayerVolume(true)
    }

    /**
     * Switches between muted (volume 0) and full volume (1). Unmuting first pauses the activity's
     * media session, so the radio stops whenever the video becomes audible through this path. For
     * example, volume 1 with unmuteOnly false takes the mute branch, while volume 0 unmutes
     * whatever the flag. With no player and unmuteOnly false, only the muted flag is set.
     */
    private fun togglePlayerVolume(unmuteOnly: Boolean = false) {
        val player = mSimpleExoPlayer
        if (player != null && player.volume == 0f) {
            activity?.mediaController?.transportControls?.pause()
            player.volume = 1f
            viewModel.isPlayerMuted.value = false
        } else if (!unmuteOnly) {
            mSimpleExoPlayer?.volume = 0f
            viewModel.isPlayerMuted.value = true
        }
    }

    /**
     * This cancels any pending timer first, so at most one restart is ever scheduled. The default
     * of 10 seconds becomes a 10 000 ms delay. When the timer fires it releases and rebuilds the
     * player, muted if it was, only if it is still loading at that moment.
     */
    internal fun schedulePlayerTimeoutJob(seconds: Int = 10) {
        cancelPlayerTimeoutJob()
        mPlayerTimeoutJob = lifecycleScope.launch {
            delay(seconds * 1000L)
            // restart the stream if it is still loading after the timeout
            if (viewModel.isPlayerLoading.value == true) {
                releasePlayer()
                initializePlayer(keepMuted = true)
            }
        }
    }

    /**
     * Also called from onStop, so a pending restart cannot fire while the screen is stopped.
     */
    private fun cancelPlayerTimeoutJob() {
        Log.d(TAG, "Player timeout cancelled")
        mPlayerTimeoutJob?.cancel()
    }

    /**
     * This returns without creating a player while the live video is in picture-in-picture or
     * being cast, so only one consumer of the stream exists at a time. When a player already
     * exists, the call does nothing beyond resetting the muted flag. A restart after a timeout
     * passes keepMuted, so a muted video stays muted.
     */
    internal fun initializePlayer(keepMuted: Boolean = false) {
        Log.d(TAG, "initializePlayer")
        // The muted flag is cleared before the early return below, so even a skipped build leaves
        // the video marked unmuted unless keepMuted is passed.
        if (!keepMuted) viewModel.isPlayerMuted.value = false
        if (InfinyApplication.shared?.isRunningInPiP == true || viewModel.isCasting.value == true) {
            return
        }
        context?.let { context ->
            if (mSimpleExoPlayer == null) {
                // Each freshly built player sets this back to true; enterFullscreen and enterInPiP
                // clear it.
                viewModel.shouldResumeLiveRadio = true
                val liveVideoUrl = viewModel.liveVideoUrl
                mSimpleExoPlayer = SimpleExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.Builder().apply {
                        setUri(liveVideoUrl)
                        setMimeType("application/x-mpegURL")
                    }.build())
                    // Applies a kept mute at build time, so a timeout restart of a muted stream
                    // starts silent.
                    if (viewModel.isPlayerMuted.value == true) {
                        volume = 0f
                    }
                    // Restores the play or pause choice that releasePlayer saved.
                    playWhenReady = viewModel.playWhenReady
                    prepare()
                    addListener(object : Player.Listener {
                        // Buffering marks loading and arms the 10-second restart. Ready clears
                        // loading, which makes any pending timer do nothing when it fires. Any
                        // other state, such as idle or ended, arms the timer without touching the
                        // loading flag, so a restart happens only if loading was still set.
                        override fun onPlaybackStateChanged(state: Int) {
                            super.onPlaybackStateChanged(state)
                            when (state) {
                                Player.STATE_BUFFERING -> {
                                    viewModel.isPlayerLoading.value = true
                                    schedulePlayerTimeoutJob()
                                }
                                Player.STATE_READY -> {
                                    viewModel.isPlayerLoading.value = false
                                }
                                else -> {
                                    schedulePlayerTimeoutJob()
                                }
                            }
                        }

                        // Errors set loading and use a 3-second timer (3000 ms), so a failed
                        // stream is rebuilt sooner than one stuck buffering.
                        override fun onPlayerError(error: PlaybackException) {
                            super.onPlayerError(error)

                            viewModel.isPlayerLoading.value = true
                            schedulePlayerTimeoutJob(3)
                        }
                    })
                }
                // Loading is set right after the build, before any state callback, so the spinner
                // shows at once.
                mBinding?.playerview?.player = mSimpleExoPlayer
                viewModel.isPlayerLoading.value = true
            }
        }
    }

    /**
     * The app-wide PiP flag is set before the LiveData, so initializePlayer returns early while
     * VideoActivity plays the stream in picture-in-picture.
     */
    private fun enterInPiP() {
        InfinyApplication.shared?.isRunningInPiP = true
        viewModel.shouldResumeLiveRadio = false
        viewModel.isRunningLiveVideoInPiP.value = true
        activity?.let {
            val intent = Intent(it, VideoActivity::class.java)
            intent.putExtra("pipMode", true)
            intent.putExtra("liveVideo", viewModel.liveVideoUrl)
            it.startActivityForResult(intent, VideoActivity.ACTION_EXITED_FROM_PIP)
        }
    }

    /**
     * Saves playWhenReady to the view model before releasing, so the next initializePlayer resumes
     * in the same play or pause state; the field is nulled even when no player existed.
     */
    private fun releasePlayer() {
        mSimpleExoPlayer?.let {
            viewModel.playWhenReady = it.playWhenReady
            it.release()
        }
        mSimpleExoPlayer = null
        if (viewModel.isCasting.value == false) {
        }
    }

    private fun cancelNowPlayingTimer() {
        mNowPlayingJob?.cancel()
    }

    /**
     * Runs refreshAireNews every 300 seconds (300 000 ms). The old job is cancelled first so only
     * one loop is pending, and each run schedules the next.
     */
    private fun scheduleRefreshAireNews() {
        refreshAireNewsJob?.cancel()
        refreshAireNewsJob = lifecycleScope.launch {
            delay(300 * 1000L)
            refreshAireNews()
            scheduleRefreshAireNews()
        }
    }

    /**
     * On API 24 and above the player lives from onStart to onStop, so it keeps playing while the
     * screen is visible but unfocused, as in multi-window. Below that level it lives from onResume
     * to onPause.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            initializePlayer()
        }
        // Registered here and removed in onStop, so Cast events reach this screen only between
        // those two calls.
        mSessionManagerListener?.let {
            mCastContext?.sessionManager?.addSessionManagerListener(it, CastSession::class.java)
        }
        // Copies the app-wide PiP flag into the LiveData on every resume, so its observer releases
        // or rebuilds the player to match.
        viewModel.isRunningLiveVideoInPiP.value = InfinyApplication.shared?.isRunningInPiP

        refreshAireNews()

        scheduleRefreshAireNews()
        applyCanalEColor()
        setCanalELogo()
        // Pauses the radio media session on each resume, then subscribes to radio state events;
        // onPause unsubscribes, so the two calls stay paired.
        activity?.mediaController?.transportControls?.pause()
        EventBus.getDefault().register(this)
    }

    /**
     * Tints the activity's bar, black unless a colour is passed; it does nothing when the host is
     * not a HomeActivity.
     */
    internal open fun applyCanalEColor(color: Int? = null) {
        ((activity as? HomeActivity)?.applyColorToBar(color ?: Color.BLACK))
    }

    /**
     * Looks up a drawable by name, canal_e by default, and passes its id to HomeActivity;
     * runCatching turns an exception from the lookup into no call.
     */
    internal open fun setCanalELogo(resName: String? = null) {
        context?.run {
            runCatching { resources.getIdentifier(resName ?: "canal_e", "drawable", packageName) }
                .getOrNull()?.run {
                    (activity as? HomeActivity)?.setNavigationImageResource(this)
                }
        }
    }

    /**
     * Unsubscribes before super.onPause, so no radio event is handled while pausing; below API 24
     * the player is released here, matching onResume.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    /**
     * Stops every timer and the session listener, so nothing restarts the player or touches the
     * views while the screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
        mSessionManagerListener?.let {
            mCastContext?.sessionManager?.removeSessionManagerListener(it, CastSession::class.java)
        }
        cancelNowPlayingTimer()
        cancelPlayerTimeoutJob()
        refreshAireNewsJob?.cancel()
        // The screen is kept on only while this screen's video is audible.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Delivered on the main thread, where LiveData values can be set. A PLAYING radio mutes the
     * video only when it is at full volume (1f); togglePlayerVolume then takes its mute branch
     * because the volume is not 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRadioStateUpdateEvent(newState: DPSRadioPlayerState) {
        when (newState) {
            DPSRadioPlayerState.PLAYING -> {
                mSimpleExoPlayer?.takeIf { it.volume == 1f }?.apply {
                    togglePlayerVolume()
                }
            }
            else -> {
            }
        }
    }

    private fun refreshAireNews() {

    }

    /**
     * Fallback image source for PerfilNewsAdapter when an item has no image URL; it returns null
     * here, so such rows load no picture unless a subclass overrides it.
     */
    open fun extractNetTVImageUrl(newsItem: PerfilNewsItem): String? = null

    class HomeSectionViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_home_section, parent, false))

    /**
     * Outer list of sections. Each row builds its own horizontal SectionEntryAdapter and passes
     * the same click callback down to every entry.
     */
    class HomeSectionAdapter(private val homeSections: List<HomeSection>, private val newsEntrySelected: (SectionEntry) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = homeSections.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            homeSections[position]?.apply {
                holder.itemView.findViewById<TextView>(R.id.textview_section_title).apply {
                    text = title
                }
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerview_section_entries).apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // When a section has no entries, the nested list's adapter is left unchanged.
                    entries?.apply {
                        adapter = SectionEntryAdapter(this, newsEntrySelected)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return HomeSectionViewHolder(layoutInflater, parent)
        }
    }

    class SectionEntryViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_section_entry, parent, false))

    /**
     * Binds one horizontal card per SectionEntry; tapping a card hands that entry to the callback.
     */
    class SectionEntryAdapter(val items: List<SectionEntry>, val newsEntrySelected: (SectionEntry) -> Unit) : RecyclerView.Adapter<SectionEntryViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SectionEntryViewHolder {
            return SectionEntryViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: SectionEntryViewHolder, position: Int) {
            items[position]?.run {
                holder.itemView.findViewById<TextView>(R.id.textview_section_entry_title).apply {
                    text = title
                }
                holder.itemView.findViewById<TextView>(R.id.textview_section_entry_subtitle).apply {
                    text = subtitle
                }
                holder.itemView.findViewById<TextView>(R.id.textview_section_entry_date).apply {
                    text = date
                }
                // With no image, Picasso cancels the row's pending load and clears its picture.
                Picasso.get().load(image).into(
                    holder.itemView.findViewById<ImageView>(R.id.imageview_section_entry_image)
                )
                holder.itemView.setOnClickListener {
                    newsEntrySelected(this)
                }
                // Clipping to the outline makes the card's background shape also clip the image
                // inside it.
                holder.itemView.findViewById<View>(R.id.contraintlayout_entry_container)?.apply {
                    clipToOutline = true
                }
            }
        }
    }

    class PerfilNewsViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_perfil_news_feed_item, parent, false))
    class CooperativaNewsViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_cooperativa_news_feed_item, parent, false))
    class AireNewsViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_aire_news_feed_item, parent, false))

    /**
     * Binds Cooperativa rows into the news-row layout, reusing the perfil view ids. Titles are
     * HTML-decoded, and the author line is always blanked.
     */
    class CooperativaNewsAdapter(val items: List<CooperativaNewsItem>, val newsEntrySelected: (CooperativaNewsItem) -> Unit) : RecyclerView.Adapter<CooperativaNewsViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CooperativaNewsViewHolder {
            return CooperativaNewsViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CooperativaNewsViewHolder, position: Int) {
            items[position]?.run item@{
                holder.itemView.run {
                    findViewById<TextView>(R.id.textview_perfil_news_title)?.apply {
                        text = HtmlCompat.fromHtml(this@item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                    findViewById<TextView>(R.id.textview_perfil_news_author)?.apply {
                        text = null
                    }
                    findViewById<TextView>(R.id.textview_perfil_news_date)?.apply {
                        text = prontus_horap
                    }
                    setOnClickListener {
                        newsEntrySelected(this@item)
                    }
                    // The picture is loaded only when prontus_foto640 is non-blank, appended to a
                    // fixed prefix; otherwise the image view is left untouched.
                    prontus_foto640?.takeIf { it.isNotBlank() }?.let {
                        findViewById<ImageView>(R.id.imageview_perfil_news)
                    }?.run {
                        Picasso.get().load("https://media.example$prontus_foto640").into(this)
                    }
                }
            }
        }
    }


    /**
     * Inner rather than nested because it calls the fragment's extractNetTVImageUrl, so a subclass
     * override applies to every row.
     */
    inner class PerfilNewsAdapter(val items: List<PerfilNewsItem>, val newsEntrySelected: (PerfilNewsItem) -> Unit) : RecyclerView.Adapter<PerfilNewsViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PerfilNewsViewHolder {
            return PerfilNewsViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: PerfilNewsViewHolder, position: Int) {
            items[position]?.run item@{
                holder.itemView.run {
                    findViewById<TextView>(R.id.textview_perfil_news_title)?.apply {
                        text = this@item.title
                    }
                    findViewById<TextView>(R.id.textview_perfil_news_author)?.apply {
                        text = this@item.category
                    }
                    // Parses pubDate in the English "EEE, dd MMM yyyy HH:mm:ss z" form into a
                    // LocalDateTime, which drops the zone, then adds the device's current offset.
                    // For example, 10:00:00 on a device at UTC-3 (-10800 s) becomes 07:00. Below
                    // API 26, or on any parse failure, the result is null and the date view is not
                    // set.
                    runCatching {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this@item.pubDate?.let {
                                DateTimeFormatter
                                    .ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                                    .let { inputFormatter ->
                                        LocalDateTime.parse(it, inputFormatter)
                                    }
                            }?.let {
                                val currentLocalTime = it.atZone(
                                    ZoneId.systemDefault()
                                )
                                val offset = currentLocalTime.offset
                                val correctedTime = it.plusSeconds(
                                    offset.totalSeconds.toLong()
                                )
                                correctedTime.format(DateTimeFormatter.ofPattern("MMM d, HH:mm"))
                            }
                        } else null
                    }.getOrNull()?.run {
                        findViewById<TextView>(R.id.textview_perfil_news_date)?.apply {
                            text = this@run
                        }
                    }
                    setOnClickListener {
                        newsEntrySelected(this@item)
                    }

                    // Uses the item's image URL, else the fallback; a blank result becomes null
                    // before it is passed to Picasso.
                    findViewById<ImageView>(R.id.imageview_perfil_news)?.let {
                        Picasso.get().load((image?.url ?: extractNetTVImageUrl(this@item))?.takeIf { url -> url.isNotBlank() }).into(it)
                    }
                }
            }
        }
    }

    /**
     * Binds Aire rows; titles are HTML-decoded when present, and the category line shows the first
     * category's name.
     */
    class AireNewsAdapter(val items: List<AireNewsItem>, val newsEntrySelected: (AireNewsItem) -> Unit) : RecyclerView.Adapter<AireNewsViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AireNewsViewHolder {
            return AireNewsViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: AireNewsViewHolder, position: Int) {
            items[position]?.run item@{
                holder.itemView.run {
                    findViewById<TextView>(R.id.textview_perfil_news_title)?.apply {
                        text = title?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    }
                    findViewById<TextView>(R.id.textview_perfil_news_author)?.apply {
                        text = categories?.firstOrNull()?.name
                    }
                    setOnClickListener {
                        newsEntrySelected(this@item)
                    }
                    // Picks the first thumbnail and, within it, the file whose size is "Grande",
                    // else its first file. A blank or missing URL leaves the image view untouched,
                    // and the same choice is worked out again for the actual load.
                    thumbnails?.firstOrNull()
                        ?.run {
                            files?.run {
                                firstOrNull { it?.size == "Grande" }
                                    ?: firstOrNull()
                            }?.run { url }
                        }
                        ?.takeIf { it.isNotBlank() }
                        ?.let {
                        findViewById<ImageView>(R.id.imageview_perfil_news)
                    }?.run {
                        Picasso.get().load(
                            thumbnails?.firstOrNull()
                                ?.run {
                                    files?.run {
                                        firstOrNull { it?.size == "Grande" }
                                            ?: firstOrNull()
                                    }?.run { url }
                                }
                        ).into(this)
                    }
                }
            }
        }
    }
}

/**
 * Opens the in-app detail screen on the given URL, passed under the extraDetailUrl key, using
 * startActivityDefaultTransition.
 */
fun Activity.navigateToDetailUrlActivity(url: String) {
    startActivityDefaultTransition(Intent(this, InfinyNewsDetailActivity::class.java).apply {
        putExtra("extraDetailUrl", url)
    })
}
