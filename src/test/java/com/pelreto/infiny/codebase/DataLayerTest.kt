/*
 * Calls InfinyRemoteAPI directly against the stub server and checks what each request parses into:
 * the app config, RSS and editorial feeds, songs around a timestamp, shows for a day, the error
 * path and the headers the request helpers send. Suspending calls run under runBlocking, while
 * callback-based ones are awaited with Host.waitUntil. A MockWebServer, made new with each test
 * instance and shut down after it, serves hand-written bodies and records the requests so their
 * headers can be read.
 */
package com.pelreto.infiny.codebase

import org.robolectric.RuntimeEnvironment
import com.pelreto.infiny.AppTest
import com.pelreto.infiny.start.Host
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest : AppTest() {
    private val api get() = InfinyRemoteAPI.shared
    private val mock = MockWebServer()

    @After
    fun stopMock() = mock.shutdown()

    /**
     * The cast to Result.Success turns a failed load into a ClassCastException that fails the
     * test.
     */
    private fun config() = (runBlocking { api.getConfig(RuntimeEnvironment.getApplication()) } as Result.Success).data

    @Test
    fun theConfigLoadsIntoInfinyAppConfig() {
        val config = config()
        assertEquals("Radio Perfil", config.radio_default?.name)
        // The timeline URL keeps its {{epoch}} placeholder unfilled in the config.
        assertTrue(config.timeline_new?.go!!.endsWith("radio/perfil/{{epoch}}/playlist.m3u8"))
        assertTrue(config.loginEnabled)
        assertTrue(config.getShowsEnabled())
        assertEquals("#C62828", config.colors?.primary)
        assertEquals("radioperfil", config.networks.instagram)
    }

    @Test
    fun rssFeedsParseIntoNewsItemsWithImages() {
        // The news feed's URL comes from the loaded config.
        val items = (runBlocking { api.getPerfilFeed(config().newsFeed!!) } as Result.Success).data
        assertEquals(3, items.size)
        assertEquals("El dólar cierra la semana en baja", items[0].title)
        assertEquals("Economía", items[0].category)
        assertTrue(items[0].link!!.endsWith("news/dolar-semana.html"))
        assertTrue(items[0].image?.url!!.endsWith("images/news-dolar.png"))

        // The NetTV feed has no image element; its picture appears only as an img tag in the
        // encoded content.
        val netTv = (runBlocking { api.getPerfilFeed("${server.baseUrl}rss.xml") } as Result.Success).data
        assertEquals(null, netTv[0].image)
        assertTrue(netTv[0].encodedContent!!.contains("<img src=\""))
    }

    @Test
    fun theEditorialFeedParses() {
        val entries = (runBlocking { api.getEditorialFeed() } as Result.Success).data
        assertEquals(3, entries.size)
        // Titles keep their HTML markup as sent.
        assertEquals("<b>Editorial:</b> la economía que viene", entries[0].titulo)
        assertNotNull(entries[0].imagen_src)
    }

    @Test
    fun songsComeBackAroundATimestampAndShowsForADate() {
        val timestamp = DateTime.now().minusHours(3).getSecondsSince1970()
        var before: List<Song>? = null
        var after: List<Song>? = null
        // true asks for songs at or before the timestamp, false for songs after it.
        api.songsFrom(true, timestamp, null) { before = it }
        api.songsFrom(false, timestamp, null) { after = it }
        assertTrue(Host.waitUntil { before != null && after != null })
        assertTrue(before!!.isNotEmpty() && after!!.isNotEmpty())
        assertTrue(before!!.all { it.epoch_start!! <= timestamp })
        assertTrue(after!!.all { it.epoch_start!! > timestamp })
        // Earlier songs come newest first: each epoch_start is strictly greater than the one after
        // it.
        assertTrue(before!!.zipWithNext().all { (newer, older) -> newer.epoch_start!! > older.epoch_start!! })

        val day = DateTime.now().minusDays(1).toString("yyyy-MM-dd")
        var shows: PodcastShowResponse? = null
        api.getShows(day, 1, 0, null) { shows = it }
        assertTrue(Host.waitUntil { shows != null })
        // The answer echoes the requested day as day_now and gives the following day, here today,
        // as day_post.
        assertEquals(day, shows!!.day_now)
        assertEquals(DateTime.now().toString("yyyy-MM-dd"), shows!!.day_post)
        assertEquals("Perfil económico", shows!!.data!![1].title)
        assertEquals("Jorge Pérez", shows!!.data!![1].subtitle)
    }

    @Test
    fun failingOrMalformedAnswersGiveTheDefaultError() {
        // With the stub server failing, both the suspending config call and the callback-based
        // shows call report the API's default error message.
        server.failing = true
        val failed = runBlocking { api.getConfig(RuntimeEnvironment.getApplication()) }
        assertEquals(api.defaultErrorMessage, (failed as Result.Error).message)
        var showsError: String? = null
        // The fourth argument receives the error text; the success callback is left empty.
        api.getShows("2026-12-01", 1, 0, { showsError = it }) { }
        assertTrue(Host.waitUntil { showsError != null })
        assertEquals(api.defaultErrorMessage, showsError)

        // MockWebServer answers in queue order, so the feed request gets the item without a title,
        // which cannot be parsed, and the editorial request gets a body that isn't JSON; both come
        // back as the default error.
        mock.enqueue(MockResponse().setBody("<rss><channel><item><link>no title</link></item></channel></rss>"))
        mock.enqueue(MockResponse().setBody("not json"))
        val feed = runBlocking { api.getPerfilFeed(mock.url("/feed").toString()) }
        assertEquals(api.defaultErrorMessage, (feed as Result.Error).message)
        val editorial = runBlocking { api.editorialFeedRequest<List<EditorialEntry>>(mock.url("/editorial").toString(), OkHttpClient()) }
        assertEquals(api.defaultErrorMessage, (editorial as Result.Error).message)
    }

    @Test
    fun theRequestHelpersSendTheAppHeadersAndReadTheirAnswers() {
        mock.enqueue(MockResponse().setBody("{\"countryCode\": \"AR\"}"))
        mock.enqueue(MockResponse().setBody("registered"))
        val ipInfo = runBlocking { api.ipInfoRequest<IPInfo>(mock.url("/ip").toString(), OkHttpClient()) }
        // A country code of AR counts as foreign traffic, while CL or no country code does not.
        assertTrue((ipInfo as Result.Success).data.isForeignTraffic())
        val token = runBlocking {
            api.registerFirTokenRequest<String>(mock.url("/token").toString(), OkHttpClient(), authToken = "secret")
        }
        assertEquals("registered", (token as Result.Success).data)
        // takeRequest returns requests in the order they arrived: the IP lookup must carry the
        // app's User-Agent, and the token registration must carry the Referer and the auth token
        // as X-ACCESS-TOKEN.
        assertEquals(api.localAppConfig.userAgent, mock.takeRequest().getHeader("User-Agent"))
        val tokenRequest = mock.takeRequest()
        assertEquals(api.localAppConfig.referer, tokenRequest.getHeader("Referer"))
        assertEquals("secret", tokenRequest.getHeader("X-ACCESS-TOKEN"))
        assertFalse(IPInfo("CL").isForeignTraffic())
        assertFalse(IPInfo(null).isForeignTraffic())
    }
}
