/*
 * Holds app configuration, mostly in nullable fields; the login and shows flags are both read from
 * radio_default's menu, where only the exact string "1" turns a flag on.
 */
package com.pelreto.infiny.codebase

data class InfinyAppConfig(
    var name: String?,
    var images_logo: RemoteImage?,
    var images_cover: RemoteImage?,
    var colors: RemoteColors?,
    val now_playing: NowPlaying?,
    val radio_default: Song?,
    var timeline: Timeline?,
    var timeline_new: Timeline?,
    val networks: SocialMediaNetwork,
    var liveVideoUrl: String?,
    var newsFeed: String?,
    val vast: String?,
    var slug: String?,
    var a222570ac2abcc48619ba35847fc10fa6: String? = null,
    var a222570ac2abcc58619ba35847fc10fa7: String? = null,
    val live_video: List<InfinyLiveVideo>?,
    val active: Boolean?,
    val lite: Boolean?,
    var hashVersion: Int?,
    val extra: String? = null
) {
    /**
     * False when radio_default, its menu or login is null, or login is any value other than "1".
     */
    val loginEnabled: Boolean get() {
        return radio_default?.menu?.login == "1"
    }

    fun getShowsEnabled(): Boolean {
        return radio_default?.menu?.programas == "1"
    }
}
