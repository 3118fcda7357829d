package com.pelreto.infiny

import android.app.Application
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyLiveVideo

/**
 * Which live video to play: the selected signal, else the config's video, else its first signal.
 */
object LiveVideoRepository {
    @Suppress("UNUSED_PARAMETER")
    fun liveVideoUrl(selectedSignal: InfinyLiveVideo?, application: Application): String {
        val remote = AppConfig.shared.remote
        // Empty when nothing is configured or the config has not loaded yet.
        return selectedSignal?.url ?: remote?.liveVideoUrl ?: remote?.live_video?.firstOrNull()?.url ?: ""
    }
}
