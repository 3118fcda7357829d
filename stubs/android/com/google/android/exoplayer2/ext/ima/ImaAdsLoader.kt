// Stand-in for ExoPlayer's IMA extension (exoplayer extension-ima is not served): an AdsLoader
// whose ad never fills. When a media item's ad tag is started it reports that to the ad error
// listener, as the real loader does for an empty VAST answer, and plays no ad.
package com.google.android.exoplayer2.ext.ima

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

class ImaAdsLoader private constructor(private val adErrorListener: AdErrorEvent.AdErrorListener?) : AdsLoader {

    class Builder(context: Context) {
        private var adErrorListener: AdErrorEvent.AdErrorListener? = null

        /**
         * No ad plays, so no ad event is ever sent.
         */
        fun setAdEventListener(listener: AdEvent.AdEventListener) = this

        fun setAdErrorListener(listener: AdErrorEvent.AdErrorListener) = apply { adErrorListener = listener }

        fun build() = ImaAdsLoader(adErrorListener)
    }

    /**
     * Keeps no player, and start checks for none, unlike the real loader, which throws if start
     * comes before setPlayer.
     */
    override fun setPlayer(player: Player?) {}

    override fun release() {}

    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        val error = AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ad filled")
        Handler(Looper.getMainLooper()).post {
            adErrorListener?.onAdError(object : AdErrorEvent {
                override fun getError() = error
                override fun getUserRequestContext(): Any? = null
            })
        }
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {}

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {}
}
