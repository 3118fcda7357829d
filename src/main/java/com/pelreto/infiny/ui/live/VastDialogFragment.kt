/*
 * Plays a live HLS stream with VAST ads in a dialog the user cannot cancel, using ExoPlayer and
 * its IMA ads extension, and closes the dialog when the ads are skipped, all complete, or fail.
 * onCreateDialog builds the ads loader and inflates the player view, and initializePlayer later
 * wires both into one SimpleExoPlayer. From API 24 (N) the player is created and released in
 * onStart/onStop, and below that in onResume/onPause. The ads loader lasts across these cycles and
 * is released only in onDestroy. On dismissal the view is hidden, playback stops, the application
 * records that the ad was shown, and the activity's media session is told to play.
 */
package com.pelreto.infiny.ui.live

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AppConfig
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

class VastDialogFragment : DialogFragment() {

    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private var adsLoader: ImaAdsLoader? = null

    companion object {
        const val TAG = "VastDialogFragment"
        const val ARG_VAST_TAG = "vastTag"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity, the block is skipped and the throw below runs, so a dialog is only
        // built once the host is attached.
        activity?.let { activity ->
            context?.let{context ->
                adsLoader = ImaAdsLoader.Builder(context).apply {
                    setAdEventListener { adEvent ->
                        when(adEvent.type) {
                            // Either event ends the ad break, so the dialog closes and onDismiss
                            // runs; every other event is only logged.
                            AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                                dismiss()
                            }
                            else -> {
                                Log.d(TAG, "AdEventType not handled")
                            }
                        }
                    }
                    // Any ad error also closes the dialog.
                    setAdErrorListener {
                        dismiss()
                    }
                }.build()
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val inflater: LayoutInflater = requireActivity().layoutInflater
            val contentView = inflater.inflate(R.layout.dialog_vast, null)
            playerView = contentView.findViewById(R.id.playerview)
            // Back presses and outside touches cannot close the dialog, so only the ad listeners
            // above close it.
            isCancelable = false
            builder.setView(contentView)
            return builder.create()
        }
        throw IllegalStateException("Activity cannot be null")
    }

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
    }

    override fun onDismiss(dialog: DialogInterface) {
        playerView?.visibility = View.GONE
        simpleExoPlayer?.playWhenReady = false
        InfinyApplication.shared?.didPresentVastAd = true
        // Resume the activity's media session once the ad is gone
        runCatching {
            activity?.mediaController
        }.getOrNull()?.transportControls?.play()
        super.onDismiss(dialog)
    }

    private fun initializePlayer() {
        context?.let { context ->
            if (simpleExoPlayer != null) {
                return
            }
            simpleExoPlayer = SimpleExoPlayer.Builder(context).build().apply {
                // Without a player view no media source is set, so prepare has nothing to load.
                playerView?.let { playerView ->
                    val mediaSourceFactory: DefaultMediaSourceFactory =
                        DefaultMediaSourceFactory(context)
                            .setAdsLoaderProvider { adsLoader }
                            .setAdViewProvider(playerView)
                    setMediaSource(mediaSourceFactory.createMediaSource(createMediaItem()))
                }
                // The loader is bound to this player before prepare so it can request and insert
                // the tag's ads.
                adsLoader?.setPlayer(this)
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_MOVIE)
                        .build(),
                    false
                )
                prepare()
                this@VastDialogFragment.playerView?.player = this
                playWhenReady = true
            }
        }
    }

    private fun releasePlayer() {
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        // Unbinding lets the next initializePlayer attach a fresh player to the same loader.
        adsLoader?.setPlayer(null)
    }

    private fun createMediaItem() = MediaItem.Builder().apply {
        setUri(
            AppConfig.shared.remote?.live_video?.firstOrNull()?.url ?: "https://live.example/ssai/event/master.m3u8"
        )
        setMimeType(MimeTypes.APPLICATION_M3U8)
        // The ads loader requests the VAST tag's ads for this item.
        arguments?.getString(ARG_VAST_TAG)?.let {
            setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(it)).build())
        }
    }.build()

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        // The loader is built once per onCreateDialog and outlives player release, so it is freed
        // here.
        adsLoader?.release()
        super.onDestroy()
    }
}
