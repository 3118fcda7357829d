/*
 * Builds and starts a fresh ExoPlayer for the radio service each time it is invoked; reloadPlayer
 * invokes it with the capsule file as the URL. Without that URL it plays the remote timeline,
 * filled in with the requested timestamp or "now". The previous player is released first, and the
 * new one is configured and then stored in the service's mExoPlayer, where its listener feeds
 * state back into the service. The notification is refreshed and the media session activated even
 * when no URL can be found.
 */
package com.pelreto.infiny.services

import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import com.pelreto.infiny.InfinyUserAgent
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.EventLogger

internal class AvailableInitialSegment (
    private val service: DPSRadioPlayerService,
    private val callback: DPSRadioPlayerService.MediaSessionCallback
): (String?) -> Unit {

    override fun invoke(resolvedUrl: String?) {
        // A null URL means the timeline: with mPlayFromTimestamp "12345" a template
        // ".../{{epoch}}" becomes ".../12345", and with no timestamp it becomes ".../now".
        val url: String? = resolvedUrl ?: AppConfig.shared.remote?.timeline_new?.go?.replace(
            "{{epoch}}", service.mPlayFromTimestamp ?: "now"
        )

        if (url != null) {
            Log.d("DPSRadioPlayerService", "Playing from: $url")

            // If the player is already playing, we should pause it first
            service.mExoPlayer?.playWhenReady = false
            // The old player is released before the new one is built, so two streams never play at
            // once, and the null field makes the listener's syncState ignore callbacks until the
            // new player is stored.
            service.mExoPlayer?.release()
            service.mExoPlayer = null

            // External API playables and .mp3 capsule files are treated as capsules
            val isPlayingCapsule = if (TimelineSongsManager.shared.currentPlayable?.externalApiId == null) {
                service.mCapsuleFile?.contains(".mp3") ?: false
            } else {
                true
            }

            // This factory sends the corresponding User-Agent and Referer headers
            val userAgent = InfinyUserAgent.shared.agent(
                service.applicationContext, 
                if (service.isConnectedToAndroidAuto()) "AndroidAuto" else "RadioPlayer"
            )
            // Every request made through this factory, for progressive and HLS sources alike,
            // carries this User-Agent and a Referer from the local config, which is empty when
            // none is set.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(
                    hashMapOf("Referer" to (AppConfig.shared.local?.referer ?: ""))
                )

            val exoPlayer = SimpleExoPlayer.Builder(service).build()

            // && binds tighter than ||, so the capsule branch needs mCapsuleFile set, and any URL
            // containing "icecast" is progressive. For example, capsule "a.mp3" with no external
            // id goes progressive, capsule "a.aac" with no external id goes to HLS, and an
            // external-API playable on the timeline still goes to HLS.
            val mediaSource = if (isPlayingCapsule && service.mCapsuleFile != null || url.contains("icecast")) {
                // Create progressive MediaSource for capsules and icecast streams
                val mediaItem = MediaItem.Builder()
                    .setUri(url)
                    .build()
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            } else {
                val mediaItem = MediaItem.Builder()
                    .setUri(url)
                    .setMimeType("application/x-mpegURL")
                    .build()
                HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            }
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.prepare()
            exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK)
            exoPlayer.playWhenReady = true
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build()
            // true makes the player request and handle audio focus itself; the next line pauses it
            // when audio becomes noisy, such as when headphones are unplugged.
            exoPlayer.setAudioAttributes(audioAttributes, true)
            exoPlayer.setHandleAudioBecomingNoisy(true)
            // This listener maps every player change onto the service's state, notification and
            // timeout check.
            exoPlayer.addListener(callback.ExoPlayerListener())
            exoPlayer.addAnalyticsListener(EventLogger(null))

            service.mExoPlayer = exoPlayer

            service.mMediaSession?.apply {
                val placeHolderString = AppConfig.shared.remote?.radio_default?.name ?: ""
                setMetadata(
                    MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, placeHolderString)
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "")
                        .build()
                )
            }
        }

        // Creating notification and channel
        service.createNotificationAndChannel()

        service.mMediaSession?.isActive = true
    }
}
