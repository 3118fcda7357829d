/*
 * LiveFragment reads the HomeViewModel shared with its activity, shows the current playable and
 * the player state, and sends taps to the media session's transport controls. A picked date and
 * time go to TimelineSongsManager as seconds since 1970. The file also has top-level helpers:
 * pixel and dp conversions from the system display metrics, a clock formatter, and
 * resetRadioPlayer. resetRadioPlayer clears the timeline manager's bounds, selects the radio's
 * default playable, sends the session a backToLive command and lets the screen turn off again.
 */
package com.pelreto.infiny.ui.live

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.pelreto.infiny.HomeViewModel
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.getSecondsSince1970
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.services.description
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit

/**
 * The live radio: what plays, play/pause, the player's state, back to live, and a date and time to
 * play from. The first play shows the config's VAST ad when there is one.
 */
class LiveFragment : Fragment() {
    /**
     * Activity-scoped, so the same HomeViewModel instance is shared with the other fragments of
     * the activity.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val playbackButton = view.findViewById<InfinyPlaybackButton>(R.id.button_live_playback)
        val stateButton = view.findViewById<InfinyPlayerStateButton>(R.id.button_live_player_state)
        homeViewModel.currentlyPlayedSong.observe(viewLifecycleOwner) {
            // A null song means nothing specific is playing, so the radio's own entry fills the
            // views.
            val playable = it ?: AppConfig.shared.remote?.radio_default
            view.findViewById<TextView>(R.id.textview_live_title).text = playable?.title
            view.findViewById<TextView>(R.id.textview_live_subtitle).text = playable?.subtitle
            // With a null path Picasso starts no request and shows the placeholder.
            Picasso.get().load(playable?.images?.medium).placeholder(R.drawable.ic_infiny_placeholder)
                .into(view.findViewById<ImageView>(R.id.imageview_live_cover))
        }
        homeViewModel.playerState.observe(viewLifecycleOwner) { state ->
            stateButton.text = state?.description
            // Only PLAYING shows the pause icon; LOADING and every other state show play.
            playbackButton.setImageResource(
                if (state == DPSRadioPlayerState.PLAYING) R.drawable.infiny_playback_pause else R.drawable.infiny_playback_play
            )
        }
        playbackButton.setOnClickListener { togglePlayback() }
        view.findViewById<View>(R.id.button_live_back_to_live).setOnClickListener { resetRadioPlayer() }
        view.findViewById<View>(R.id.button_live_pick_time).setOnClickListener { pickMoment() }
    }

    private fun togglePlayback() {
        // Before the activity has a media controller, the tap does nothing.
        val controls = MediaControllerCompat.getMediaController(requireActivity())?.transportControls ?: return
        when {
            // InfinyApplication.shared being null makes the ad check false, so playback starts
            // without the ad.
            homeViewModel.playerState.value == DPSRadioPlayerState.PLAYING -> controls.pause()
            // The dialog plays the ad and starts the radio when it closes.
            AppConfig.shared.remote?.vast != null && InfinyApplication.shared?.didPresentVastAd == false ->
                VastDialogFragment().apply { arguments = bundleOf(VastDialogFragment.ARG_VAST_TAG to AppConfig.shared.remote?.vast) }
                    .show(childFragmentManager, VastDialogFragment.TAG)
            else -> controls.play()
        }
    }

    /**
     * A date, then a time of that date, then the radio plays from that moment.
     */
    private fun pickMoment() {
        // The time picker opens only after a date is chosen, and a null time, as when the picker
        // is dismissed, loads nothing.
        DatePickerFragment { date ->
            TimePickerFragment { time ->
                time?.let {
                    // For example, a chosen date at 14:30 becomes that moment's seconds since
                    // 1970, which the manager plays from.
                    TimelineSongsManager.shared.loadTimestamp(requireActivity(), date.withTime(it).getSecondsSince1970())
                }
            }.show(parentFragmentManager, "TimePicker")
        }.show(parentFragmentManager, "DatePicker")
    }
}

const val CAROLINA_DANCE_ID = "carolinadance"

fun getRadioStations(): List<String> {
    return emptyList()
}

/**
 * Uses the system display metrics, not the current context's; at density 3.0, 10 dp gives 30 px,
 * truncated toward zero.
 */
fun getDpTyped(dpValue: Int): Int {
    val r = Resources.getSystem()
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            r.displayMetrics
    ).toInt()
}

/**
 * 160 dpi is the 1:1 baseline; at 480 dpi the factor is 3, so 10.dpToPixel is 30.
 */
val Int.dpToPixel: Int get() {
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi.toFloat()
    return (this * (densityDpi / 160)).toInt()
}

/**
 * The result is truncated, so 31 px at 480 dpi also gives 10 dp.
 */
fun getToDP(value: Int): Int {
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi.toFloat()
    // Inverse of dpToPixel; 30 px at 480 dpi gives 10 dp.
    return (value / (densityDpi / 160)).toInt()
}

/**
 * For example, 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "1:02:05", and 65,000 ms gives
 * "01:05". Hours are taken modulo 24, so whole days are dropped, and anything under one second
 * shows "00:00".
 */
fun formatToDigitalClock(milliSeconds: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(milliSeconds).toInt() % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds).toInt() % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds).toInt() % 60
    return when {
        hours > 0 -> String.format("%d:%02d:%02d", hours, minutes, seconds)
        minutes > 0 -> String.format("%02d:%02d", minutes, seconds)
        seconds > 0 -> String.format("00:%02d", seconds)
        else -> "00:00"
    }
}

/**
 * Returns null while the fragment is detached from an activity.
 */
private fun Fragment.getMediaControllerCompat(): MediaControllerCompat? {
    return activity?.run { MediaControllerCompat.getMediaController(this) }
}

fun Fragment.resetRadioPlayer() {
    with(TimelineSongsManager.shared) {
        // Bounds are cleared before the playable is set, so the default playable is not judged
        // against the old timeline window.
        invalidateBounds()
        currentPlayable = AppConfig.shared.remote?.radio_default
    }
    // With no media controller, the command is skipped but the manager has still been reset.
    getMediaControllerCompat()?.sendCommand("backToLive", null, null)
    // Keep-screen-on is cleared so that live playback does not hold the display on.
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun AppCompatActivity.resetRadioPlayer() {
    with(TimelineSongsManager.shared) {
        invalidateBounds()
        currentPlayable = AppConfig.shared.remote?.radio_default
    }
    // Unlike the fragment version, any exception from looking up the controller is caught, and the
    // command is then skipped.
    runCatching {
        MediaControllerCompat.getMediaController(this@resetRadioPlayer)
    }.getOrNull()?.sendCommand("backToLive", null, null)
    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
