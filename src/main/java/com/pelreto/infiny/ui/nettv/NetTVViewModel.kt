/*
 * Gives HomeViewModel's shared feed and live-video logic the NetTV feed and stream URLs, returning
 * the same constants on each read.
 */
package com.pelreto.infiny.ui.nettv

import android.app.Application
import com.pelreto.infiny.ui.home.HomeViewModel

class NetTVViewModel(
    application: Application
) : HomeViewModel(application) {

    override val newsFeedUrl: String get() = "https://feed.example/rss.xml"
    override val liveVideoUrl: String get() = "https://live.example/hls/channel.smil/playlist.m3u8"


}
