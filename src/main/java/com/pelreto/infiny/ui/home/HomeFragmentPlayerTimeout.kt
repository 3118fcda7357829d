package com.pelreto.infiny.ui.home

import android.util.Log
import kotlinx.coroutines.delay

// Recreates the player if it is still loading after the timeout, then schedules the next check.
internal suspend fun HomeFragment.reloadPlayerAfterTimeout(seconds: Int) {
    // The seconds are converted to milliseconds, so 5 waits 5000 ms.
    delay(1000L * seconds)
    try {
        Log.d("HomeFragment", "Player timeout called")
        // A null or false loading state counts as playing, so the player is left alone.
        viewModel.isPlayerLoading.value?.takeIf { it }?.let {
            mSimpleExoPlayer?.release()
            mSimpleExoPlayer = null
            viewModel.playWhenReady = true
            initializePlayer(keepMuted = true)
        } ?: run {
            Log.d("HomeFragment", "Player timeout called but seems to be playing")
        }
        // Rescheduling happens on both branches, giving a repeating check until an exception ends
        // the chain.
        schedulePlayerTimeoutJob()
    } catch (ex: Throwable) {
        Log.d("HomeFragment", "Reload player failed", ex)
    }
}
