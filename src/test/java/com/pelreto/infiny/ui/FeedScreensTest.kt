/*
 * Robolectric tests for the news feed screens and the video and web screens they open. Home feed
 * tests start through feedHome, which reports picture-in-picture support before the home activity
 * is created and waits until the news list has rows. Other tests build VideoActivity or
 * InfinyNewsDetailActivity directly from an Intent with extras. Started activities are read from
 * the Robolectric activity shadow. Player stalls are caused by setting server.failing and then
 * advancing the main looper, so the code that replaces a stalled player gets to run.
 */
package com.pelreto.infiny.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.pelreto.infiny.AppTest
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.home.HomeFragment
import com.pelreto.infiny.ui.home.HomeFragmentDirections
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity
import com.pelreto.infiny.ui.nettv.NetTVFeedFragment
import com.pelreto.infiny.ui.news.detail.NewsFeedDetailFragment
import com.pelreto.infiny.ui.video.ExitedFromPipEvent
import com.pelreto.infiny.ui.video.VideoActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedScreensTest : AppTest() {

    /**
     * The first child of the primary navigation fragment, that is, the screen the nav host is
     * showing. Callers cast it, so a different screen fails the test with a ClassCastException.
     */
    private fun HomeActivity.fragment() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
    private fun HomeActivity.newsRows(): RecyclerView = findViewById(R.id.recyclerview_home)
    /**
     * Tests expect this to be null while the screen is stopped or the video is in
     * picture-in-picture, and a fresh instance after a restart.
     */
    private val HomeFragment.player: SimpleExoPlayer? get() = mSimpleExoPlayer

    private fun feedHome(): HomeActivity {
        // Set before startHome, so the feature is already reported while the home activity and its
        // video controls are created.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val home = startHome()
        assertTrue(Host.waitUntil { (home.newsRows().adapter?.itemCount ?: 0) > 0 })
        Host.frames(home)
        return home
    }

    @Test
    fun theFeedShowsTheConfigRssAndATapOpensTheNews() {
        val home = feedHome()
        val row = home.newsRows().findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 must show the first feed item's title and its category. The date must have a
        // three-letter month, a day, and hh:mm.
        assertEquals("El dólar cierra la semana en baja", row.findViewById<TextView>(R.id.textview_perfil_news_title).text)
        assertEquals("Economía", row.findViewById<TextView>(R.id.textview_perfil_news_author).text)
        assertTrue(row.findViewById<TextView>(R.id.textview_perfil_news_date).text.matches(Regex("\\w{3} \\d+, \\d{2}:\\d{2}")))
        assertTrue(Host.waitUntil { row.findViewById<ImageView>(R.id.imageview_perfil_news).loadedFromNetwork() })
        row.performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(InfinyNewsDetailActivity::class.java.name, detail.component?.className)
        // Tapping a row opens InfinyNewsDetailActivity with the item's link in EXTRA_DETAIL_URL.
        assertTrue(detail.getStringExtra(InfinyNewsDetailActivity.EXTRA_DETAIL_URL)!!.endsWith("news/dolar-semana.html"))
    }

    @Test
    fun aFeedErrorShowsRetryWhichLoadsAgain() {
        // The block runs before the activity starts, so the first feed load fails and the retry
        // button appears. Retrying against a working server must load 3 rows and hide the button.
        val home = startHome { server.failing = true }
        val retry = home.findViewById<View>(R.id.button_retry)
        assertTrue(Host.waitUntil { retry.visibility == View.VISIBLE })
        server.failing = false
        retry.performClick()
        assertTrue(Host.waitUntil { (home.newsRows().adapter?.itemCount ?: 0) == 3 })
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun theLiveVideoPlaysTheConfigUrlWithItsControls() {
        val home = feedHome()
        val fragment = home.fragment() as HomeFragment
        val player = fragment.player!!
        // The feed's player plays the URL from the remote config's liveVideoUrl.
        assertEquals(AppConfig.shared.remote?.liveVideoUrl, player.currentMediaItem?.localConfiguration?.uri.toString())
        val volume = home.findViewById<ImageButton>(R.id.exo_toggle_volume)
        // The first toggle mutes the player (volume 0) and swaps in the muted icon.
        // button_toggle_volume is visible while muted, and tapping it restores volume 1 and the
        // unmuted icon.
        volume.performClick()
        assertEquals(0f, player.volume)
        assertEquals(R.drawable.ic_round_volume_off, shadowOf(volume.drawable).createdFromResId)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.button_toggle_volume).visibility)
        home.findViewById<View>(R.id.button_toggle_volume).performClick()
        assertEquals(1f, player.volume)
        assertEquals(R.drawable.ic_round_volume_up, shadowOf(volume.drawable).createdFromResId)

        home.findViewById<View>(R.id.exo_fullscreen).performClick()
        val fullscreen = shadowOf(home).nextStartedActivityForResult
        // Fullscreen asks for a result with request code 3 and passes the current stream URL in
        // EXTRA_LIVE_VIDEO.
        assertEquals(3, fullscreen.requestCode)
        assertEquals(player.currentMediaItem?.localConfiguration?.uri.toString(), fullscreen.intent.getStringExtra(VideoActivity.EXTRA_LIVE_VIDEO))
        // Stopping releases the player to null, and starting again builds a new instance rather
        // than reusing the old one.
        homeController.pause().stop()
        assertNull(fragment.player)
        homeController.start().resume()
        assertNotSame(player, fragment.player)
        assertNotNull(fragment.player)

        home.findViewById<View>(R.id.exo_pip).performClick()
        val pip = shadowOf(home).nextStartedActivityForResult
        // Picture-in-picture uses request code 2 and EXTRA_PIP_MODE. It sets the app-wide
        // isRunningInPiP flag, frees the feed's player and shows the placeholder view.
        assertEquals(2, pip.requestCode)
        assertTrue(pip.intent.getBooleanExtra(VideoActivity.EXTRA_PIP_MODE, false))
        assertTrue(InfinyApplication.shared!!.isRunningInPiP)
        assertNull(fragment.player)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.view_running_in_pip).visibility)

        // closing the PiP window, as VideoActivity does, brings the video back to the feed screen
        InfinyApplication.shared!!.isRunningInPiP = false
        // The flag is cleared before the event is posted, in that order, and the feed must then
        // hide the placeholder and rebuild its player.
        EventBus.getDefault().post(ExitedFromPipEvent())
        Host.frames(home)
        assertEquals(View.GONE, home.findViewById<View>(R.id.view_running_in_pip).visibility)
        assertNotNull(fragment.player)
    }

    @Test
    fun aStalledLiveVideoRestartsAsMutedAsItWasAndNotWhileTheScreenIsStopped() {
        val home = feedHome()
        val fragment = home.fragment() as HomeFragment
        // The screen restarts while the server fails, so the player it builds on resume cannot
        // load the stream.
        homeController.pause().stop()
        server.failing = true
        homeController.restart().resume()
        val player = fragment.player!!
        // Muting happens before the error, so the check covers the mute state carried over to the
        // replacement player.
        home.findViewById<View>(R.id.exo_toggle_volume).performClick()
        assertTrue(Host.waitUntil(20_000) { player.playerError != null })
        // About 11 seconds after the error, a new player must exist that is still muted (volume
        // 0), and the view model must still report muted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val restarted = fragment.player!!
        assertNotSame(player, restarted)
        assertEquals(0f, restarted.volume)
        assertEquals(true, fragment.viewModel.isPlayerMuted.value)

        assertTrue(Host.waitUntil(20_000) { restarted.playerError != null })
        // The second failure happens, then the screen stops. Advancing time must not rebuild a
        // player while stopped, so the player stays null.
        homeController.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertNull(fragment.player)
    }

    @Test
    fun netTvUsesItsOwnFeedVideoLogoAndBar() {
        val home = feedHome()
        home.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_home_nettv)
        Host.frames(home)
        val fragment = home.fragment() as NetTVFeedFragment
        // NetTV has its own feed URL, live stream, logo drawable and white app bar, all different
        // from the home feed.
        assertEquals("https://feed.example/rss.xml", fragment.viewModel.newsFeedUrl)
        assertEquals("https://live.example/hls/channel.smil/playlist.m3u8", fragment.player!!.currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals(R.drawable.nettv, shadowOf(home.findViewById<ImageView>(R.id.imageview_navigation_logo).drawable).createdFromResId)
        assertEquals(Color.WHITE, (home.findViewById<View>(R.id.constraint_layout_app_bar).background as ColorDrawable).color)

        // the NetTV feed, as feed.example serves it, takes its images from content:encoded
        val items = (runBlocking { InfinyRemoteAPI.shared.getPerfilFeed("${server.baseUrl}rss.xml") } as Result.Success).data
        fragment.viewModel.perfilNews.value = items
        Host.frames(home)
        val image = home.newsRows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.imageview_perfil_news)
        assertTrue(Host.waitUntil { image.loadedFromNetwork() })
        // The third item has no image in its content:encoded, so extractNetTVImageUrl returns null
        // for it.
        assertEquals(null, fragment.extractNetTVImageUrl(items[2]))
        // a row reused for the item with no image shows none
        home.newsRows().adapter!!.bindViewHolder(home.newsRows().findViewHolderForAdapterPosition(0)!!, 2)
        assertNull(image.drawable)
    }

    /**
     * Compares the drawable's class by its simple name. It is true only when Picasso set the
     * drawable, and false for no drawable or any other drawable class.
     */
    private fun ImageView.loadedFromNetwork() = drawable?.javaClass?.simpleName == "PicassoDrawable"

    @Test
    fun theVideoScreenPlaysFromTheTimestampAndReturnsIt() {
        // The live URL carries a "now" segment, and the activity must replace it with the
        // EXTRA_PLAY_FROM_TIMESTAMP value, so ".../video/now/..." becomes
        // ".../video/1767300000/...".
        AppConfig.shared.remote = com.google.gson.Gson().fromJson("{\"liveVideoUrl\": \"https://live.example/video/now/playlist.m3u8\"}",
            com.pelreto.infiny.codebase.InfinyAppConfig::class.java)
        val controller = org.robolectric.Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java).putExtra(VideoActivity.EXTRA_PLAY_FROM_TIMESTAMP, 1767300000)).setup()
        val video = controller.get()
        assertEquals("https://live.example/video/1767300000/playlist.m3u8", video.mSimpleExoPlayer!!.currentMediaItem?.localConfiguration?.uri.toString())
        video.finish()
        // Finishing returns RESULT_OK with the same timestamp in EXTRA_RESUME_FROM_TIMESTAMP.
        // getIntExtra's default of 0 would show up as a missing value.
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        assertEquals(1767300000, shadowOf(video).resultIntent.getIntExtra(VideoActivity.EXTRA_RESUME_FROM_TIMESTAMP, 0))
    }

    @Test
    fun theVideoScreenKeepsAPlayerThatRecoveredAndRestartsNoneWhileStopped() {
        // Decoders are registered so that the test server's stream can reach STATE_READY.
        Host.registerDecoders()
        val controller = org.robolectric.Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java)
                .putExtra(VideoActivity.EXTRA_LIVE_VIDEO, "${server.baseUrl}video/now/playlist.m3u8")).setup()
        val video = controller.get()
        val player = video.mSimpleExoPlayer!!
        assertTrue(Host.waitUntil(15_000) { player.playbackState == Player.STATE_READY })
        // a brief buffering that recovers
        player.seekToDefaultPosition()
        assertTrue(Host.waitUntil(15_000) { player.playbackState == Player.STATE_READY })
        // The wait's result is ignored on purpose: it gives any replacement about 11 seconds to
        // happen, and the next line asserts that the recovered player was kept.
        Host.waitUntil(11_000) { video.mSimpleExoPlayer !== player }
        assertSame(player, video.mSimpleExoPlayer)

        player.seekToDefaultPosition()
        // A seek is followed at once by a stop. The timeout that follows must not create a player
        // for the stopped screen, so it stays null.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertNull(video.mSimpleExoPlayer)
    }

    @Test
    fun inPictureInPictureTheActionTogglesPlayback() {
        val video = org.robolectric.Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java)
                .putExtra(VideoActivity.EXTRA_LIVE_VIDEO, "${server.baseUrl}video/now/playlist.m3u8")
                .putExtra(VideoActivity.EXTRA_PIP_MODE, true)).setup().get()
        // Picture-in-picture mode is entered by calling the callback directly, after which the
        // player must be playing.
        video.onPictureInPictureModeChanged(true, video.resources.configuration)
        val player = video.mSimpleExoPlayer!!
        assertTrue(player.playWhenReady)
        // An ACTION_MEDIA_CONTROL broadcast with no extras must toggle playback to paused. The
        // wait's result is ignored, and the next line asserts it.
        video.sendBroadcast(Intent(VideoActivity.ACTION_MEDIA_CONTROL))
        Host.waitUntil { !player.playWhenReady }
        assertTrue(!player.playWhenReady)
    }

    @Test
    fun theNewsPageLoadsSharesOpensAndGoesBackThroughItsHistory() {
        val url = "${server.baseUrl}news/dolar-semana.html"
        val detail = org.robolectric.Robolectric.buildActivity(InfinyNewsDetailActivity::class.java,
            Intent().putExtra(InfinyNewsDetailActivity.EXTRA_DETAIL_URL, url)).setup().get()
        val webView = detail.findViewById<android.webkit.WebView>(R.id.webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        detail.findViewById<View>(R.id.imagebutton_share).performClick()
        // Share starts a chooser whose EXTRA_INTENT carries the page URL in EXTRA_TEXT. Open in
        // browser starts an intent whose data is the URL.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT))
        detail.findViewById<View>(R.id.imagebutton_open_in_browser).performClick()
        assertEquals(url, shadowOf(detail).nextStartedActivity.dataString)
        // Back with web history calls goBack once and keeps the activity. Back without history
        // finishes it.
        shadowOf(webView).setCanGoBack(true)
        detail.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(!detail.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theNewsDetailScreenKeepsItsSitePagesAndHandsOthersOut() {
        val home = feedHome()
        // The detail destination is opened through the generated navigation directions with a site
        // article URL.
        home.findNavController(R.id.nav_host_fragment).navigate(HomeFragmentDirections.navigateToDetail("https://www.perfil.cl/nota"))
        Host.frames(home)
        val fragment = home.fragment() as NewsFeedDetailFragment
        val webView = fragment.mBinding!!.webview
        assertEquals("https://www.perfil.cl/nota", shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient
        // Returning false keeps a same-site link inside the WebView. A link to another host
        // returns true and is handed to an external activity whose data is that URL.
        assertTrue(!client.shouldOverrideUrlLoading(webView, request("https://www.perfil.cl/otra")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.example.org/")))
        assertEquals("https://www.example.org/", shadowOf(home).nextStartedActivity.dataString)
    }

    /**
     * A main-frame GET with a gesture, no redirect and no headers. Only the URL differs between
     * the two calls above.
     */
    private fun request(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
