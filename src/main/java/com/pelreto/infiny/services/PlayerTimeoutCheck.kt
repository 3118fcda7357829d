/*
 * Runs when the timeout scheduled by MediaSessionCallback fires and decides whether a stalled
 * radio should be rebuilt. It does nothing while the service is stopping or already playing. If no
 * app is playing music, it reloads the player and schedules itself again unless the state is
 * paused. If other audio is active, it pauses through the session and shows the player as paused.
 */
package com.pelreto.infiny.services

import android.content.Context
import android.media.AudioManager
import android.util.Log

internal fun checkPlayerTimeout (service: DPSRadioPlayerService, callback: DPSRadioPlayerService.MediaSessionCallback) {
    // onDestroy sets this flag, so a check that runs while the service stops ends here.
    if (service.mStoppingService) return
    Log.d("DPSRadioPlayerService", "Executing player timeout")
    if (service.mState == DPSRadioPlayerState.PLAYING) {
        Log.d("DPSRadioPlayerService", "Player timeout called but playback is active")
        return
    }
    service.mMediaSession?.apply {
        // Checking the state of the player and restoring it if needed
        if (!(service.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isMusicActive) {
            Log.d("DPSRadioPlayerService", "Player timeout called")
            if (service.mState != DPSRadioPlayerState.PLAYING) {
                callback.reloadPlayer()
            } else {
                Log.d("DPSRadioPlayerService", "Player timeout called but seems to be playing")
            }
            // Keep checking until the player gets paused
            if (service.mState != DPSRadioPlayerState.PAUSED) {
                callback.schedulePlayerTimeoutJob()
            } else {
                Log.d("DPSRadioPlayerService", "Player timeout called but seems to be paused")
            }
        } else {
            Log.d("DPSRadioPlayerService", "schedulePlayerTimeoutJob called but session was taken by other source")
            // Another app is playing audio, so the radio pauses through its own session and the UI
            // is shown as paused.
            controller?.transportControls?.pause()
            service.pauseUI()
        }
    }
}
