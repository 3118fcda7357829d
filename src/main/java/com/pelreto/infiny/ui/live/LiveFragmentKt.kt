@file:JvmName("LiveFragmentKt")

package com.pelreto.infiny.ui.live

import android.content.res.Resources
import android.support.v4.media.session.MediaControllerCompat
import android.util.TypedValue
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import java.util.concurrent.TimeUnit

const val CAROLINA_DANCE_ID = "carolinadance"

/**
 * Always empty, so callers get no stations.
 */
fun getRadioStations(): List<String> {
    return emptyList()
}

/**
 * Uses the system display metrics rather than the view's, so per-context overrides are ignored.
 */
fun getDpTyped(dpValue: Int): Int {
    val r = Resources.getSystem()
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            r.displayMetrics
    ).toInt()
}

val Int.dpToPixel: Int get() {
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi.toFloat()
    // One dp is densityDpi/160 pixels; for example 10 dp at 480 dpi gives 30 px. The result is
    // truncated toward zero.
    return (this * (densityDpi / 160)).toInt()
}

fun getToDP(value: Int): Int {
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi.toFloat()
    // Inverse of dpToPixel; 30 px at 480 dpi gives 10 dp.
    return (value / (densityDpi / 160)).toInt()
}

fun formatToDigitalClock(milliSeconds: Long): String {
    // Hours wrap at 24, so 25 h shows as 1:00:00 and whole days are dropped.
    val hours = TimeUnit.MILLISECONDS.toHours(milliSeconds).toInt() % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds).toInt() % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds).toInt() % 60
    return when {
        hours > 0 -> String.format("%d:%02d:%02d", hours, minutes, seconds)
        minutes > 0 -> String.format("%02d:%02d", minutes, seconds)
        // Below one second, or for zero, the result is "00:00".
        seconds > 0 -> String.format("00:%02d", seconds)
        else -> "00:00"
    }
}

private fun Fragment.getMediaControllerCompat(): MediaControllerCompat? {
    return activity?.run { MediaControllerCompat.getMediaController(this) }
}

fun Fragment.resetRadioPlayer() {
    with(TimelineSongsManager.shared) {
        invalidateBounds()
        currentPlayable = AppConfig.shared.remote?.radio_default
    }
    // Sends nothing when the fragment is detached or no controller is set.
    getMediaControllerCompat()?.sendCommand("backToLive", null, null)
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun AppCompatActivity.resetRadioPlayer() {
    with(TimelineSongsManager.shared) {
        invalidateBounds()
        currentPlayable = AppConfig.shared.remote?.radio_default
    }
    // getMediaController may throw when the activity has no controller; that case skips the
    // command.
    runCatching {
        MediaControllerCompat.getMediaController(this@resetRadioPlayer)
    }.getOrNull()?.sendCommand("backToLive", null, null)
    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
