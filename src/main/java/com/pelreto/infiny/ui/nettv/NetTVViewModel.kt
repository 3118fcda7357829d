package com.pelreto.infiny.ui.nettv

import android.app.Application
import com.pelreto.infiny.ui.home.HomeViewModel

class NetTVViewModel(
    application: Application
) : HomeViewModel(application) {

    /**
     * Both URLs are fixed here, so this feed never reads them from remote config.
     */
    override fun getNewsFeedUrl(): String = "https://feed.example/rss.xml"
    override fun getLiveVideoUrl() : String = "https://live.example/hls/channel.smil/playlist.m3u8"


}
