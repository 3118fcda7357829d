// Stand-in for the app's backend (the radio's config, feeds, timeline, shows, sign-in and streams
// server), which cannot be had: a small HTTP server on this machine that answers from the data
// files in stubs/data, computing each answer from the request. It also answers, over HTTPS, the
// fixed addresses of the app's code (feed.example, live.example, news.example, media.example) when
// a run maps them here (stubs/data/hosts and a certificate the run trusts).
//   run on its own:  java -cp <test classpath> com.pelreto.infiny.stub.StubServer [port]
package com.pelreto.infiny.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServer(private val port: Int, private val dataDir: File = File(System.getProperty("stub.data", "stubs/data"))) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private var httpsServer: HttpsServer? = null
    val baseUrl = "http://127.0.0.1:$port/"
    private val zone = ZoneId.systemDefault()
    private val gson = Gson()

    /** Set by a caller to drop the next requests unanswered, as a server that is down does. */
    @Volatile
    var failing = false

    fun start(): StubServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newFixedThreadPool(4) { Thread(it, "stub-server").apply { isDaemon = true } }
        server.start()
        return this
    }

    /**
     * Also answers HTTPS on httpsPort with the certificate of keyStore (PKCS12, password
     * "changeit"), for the fixed addresses the run maps to this machine.
     */
    fun startHttps(httpsPort: Int, keyStore: File): StubServer {
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, PASSWORD) } }
        val context = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, PASSWORD) }.keyManagers, null, null)
        }
        // The JDK's TLS sets up its curves on first use; done now, before Robolectric adds its
        // Conscrypt provider, which cannot build some of them.
        context.createSSLEngine()
        httpsServer = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0).apply {
            httpsConfigurator = HttpsConfigurator(context)
            createContext("/") { exchange -> handle(exchange) }
            executor = Executors.newFixedThreadPool(2) { Thread(it, "stub-server-https").apply { isDaemon = true } }
            start()
        }
        return this
    }

    fun stop() {
        server.stop(0)
        httpsServer?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val query = params(exchange.requestURI.rawQuery) + if (exchange.requestMethod == "POST") {
                params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            } else emptyMap()
            val segments = path.trim('/').split('/')
            when {
                failing -> exchange.close()
                path.startsWith("/config/") -> sendJson(exchange, template("config.json"))
                path == "/feeds/perfil.xml" || path == "/feed/canal-e" -> send(exchange, 200, "application/rss+xml", template("perfil.xml"))
                path == "/rss.xml" -> send(exchange, 200, "application/rss+xml", template("nettv.xml"))
                path.startsWith("/editorial/") -> sendJson(exchange, template("editorial.json"))
                path == "/redirector/debug" -> send(exchange, 200, "text/html", diagnostics(exchange))
                path == "/users/login" -> sendJson(exchange, signIn(query["email"], query["password"]))
                path == "/users/sync" -> sendJson(exchange, sync(query["session"]))
                path.endsWith("/legacy") && path.startsWith("/shows/") -> {
                    val day = Instant.ofEpochSecond(query["timestamp"]?.toLongOrNull() ?: 0).atZone(zone).toLocalDate()
                    sendJson(exchange, gson.toJson(shows(day)))
                }
                path.startsWith("/shows/") -> sendJson(exchange, showsOfDay(query["date"]))
                path.startsWith("/songs/") -> sendJson(exchange, gson.toJson(songs(query["timestamp"]?.toLongOrNull() ?: now(), query["direction"])))
                path.endsWith(".m3u8") -> send(exchange, 200, "application/x-mpegURL", playlist(segments))
                path.endsWith(".aac") -> send(exchange, 200, "audio/aac", Segments.silence)
                path.startsWith("/images/") -> send(exchange, 200, "image/png", png(path))
                path.startsWith("/news/") -> send(exchange, 200, "text/html", page(path))
                path == "/vast.xml" -> send(exchange, 200, "application/xml", "<VAST version=\"3.0\"/>")
                else -> send(exchange, 404, "text/plain", "not found")
            }
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", e.toString())
        }
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    /**
     * A data file with {{base}} as this server, {{pubDate:N}} and {{date:N}} as N hours ago.
     */
    private fun template(name: String): String {
        val rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneId.of("GMT"))
        return Regex("\\{\\{(pubDate|date):(\\d+)}}").replace(File(dataDir, name).readText().replace("{{base}}", baseUrl)) {
            val time = Instant.ofEpochSecond(now() - 3600L * it.groupValues[2].toInt())
            if (it.groupValues[1] == "pubDate") rfc822.format(time) else DateTimeFormatter.ISO_LOCAL_DATE.withZone(zone).format(time)
        }
    }

    private fun diagnostics(exchange: HttpExchange) = """
        <html><body><h1>Diagnóstico de red</h1>
        <p>IP: ${exchange.remoteAddress.address.hostAddress}</p>
        <p>User-Agent: ${exchange.requestHeaders.getFirst("User-Agent")}</p>
        <p>Referer: ${exchange.requestHeaders.getFirst("Referer")}</p>
        <p>Hora: ${Instant.ofEpochSecond(now())}</p>
        </body></html>
    """.trimIndent()

    private fun users(): List<JsonObject> = gson.fromJson(File(dataDir, "users.json").readText(), JsonArray::class.java).map { it.asJsonObject }

    private fun userAnswer(user: JsonObject?): String = gson.toJson(if (user == null) {
        mapOf("code" to "401", "data" to null)
    } else {
        val id = user["email"].asString.substringBefore('@')
        mapOf("code" to "200", "data" to mapOf(
            "name" to user["name"].asString,
            "images" to mapOf("medium" to "${baseUrl}images/user-$id.png"),
            "session" to mapOf("session" to user["session"].asString)))
    })

    private fun signIn(email: String?, password: String?) =
        userAnswer(users().firstOrNull { it["email"].asString == email && it["password"].asString == password })

    private fun sync(session: String?) = userAnswer(users().firstOrNull { it["session"].asString == session })

    /**
     * The day's shows from the weekly schedule; the neighbouring days reach a week back and not
     * past today.
     */
    private fun showsOfDay(date: String?): String {
        val today = LocalDate.now(zone)
        val day = date?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: today
        return gson.toJson(mapOf(
            "data" to shows(day),
            "day_now" to day.toString(),
            "day_pre" to day.minusDays(1).takeIf { !it.isBefore(today.minusDays(7)) }?.toString(),
            "day_post" to day.plusDays(1).takeIf { !it.isAfter(today) }?.toString()))
    }

    private fun shows(day: LocalDate): List<Map<String, Any>> =
        gson.fromJson(File(dataDir, "shows.json").readText(), JsonArray::class.java).mapIndexed { index, element ->
            val show = element.asJsonObject
            val start = day.atTime(LocalTime.parse(show["start"].asString)).atZone(zone)
            mapOf(
                "id" to "show-$day-$index",
                "name" to show["name"].asString,
                "announcer" to show["announcer"].asString,
                "type" to "show",
                "date" to start.format(DateTimeFormatter.ofPattern("dd/MM HH:mm")),
                "epoch_start" to start.toEpochSecond(),
                "epoch_end" to day.atTime(LocalTime.parse(show["end"].asString)).atZone(zone).toEpochSecond(),
                "images" to mapOf("medium" to "${baseUrl}images/show-$index.png"))
        }

    /**
     * The timeline plays the songs of songs.json one after another, over and over, from
     * TIMELINE_START. Songs come newest first: up to PAGE that started before timestamp (the one
     * playing at timestamp among them, unless it starts exactly then), up to PAGE after the one
     * playing (never past now), or half of each around it.
     */
    private fun songs(timestamp: Long, direction: String?): List<Map<String, Any?>> {
        val playlist = gson.fromJson(File(dataDir, "songs.json").readText(), JsonArray::class.java).map { it.asJsonObject }
        val cycle = playlist.sumOf { it["duration"].asLong }
        fun start(k: Long): Long {
            val cycles = Math.floorDiv(k, playlist.size.toLong())
            val position = Math.floorMod(k, playlist.size.toLong()).toInt()
            return TIMELINE_START + cycles * cycle + playlist.take(position).sumOf { it["duration"].asLong }
        }
        var playing = Math.floorDiv(timestamp - TIMELINE_START, cycle) * playlist.size
        while (start(playing + 1) <= timestamp) playing++
        var live = Math.floorDiv(now() - TIMELINE_START, cycle) * playlist.size
        while (start(live + 1) <= now()) live++
        val range = when (direction) {
            "before" -> (if (start(playing) == timestamp) playing - 1 else playing).let { (it - PAGE + 1)..it }
            "after" -> (playing + 1)..minOf(playing + PAGE, live)
            else -> (playing - PAGE / 2 + 1)..minOf(playing + PAGE / 2, live)
        }
        return range.reversed().map { k ->
            val song = playlist[Math.floorMod(k, playlist.size.toLong()).toInt()]
            mapOf(
                "id" to "song-$k",
                "name" to song["name"].asString,
                "artist" to song["artist"].asString,
                "lyrics" to song["lyrics"]?.asString,
                "type" to "song",
                "epoch_start" to start(k),
                "images" to mapOf(
                    "medium" to "${baseUrl}images/song-${Math.floorMod(k, playlist.size.toLong())}.png",
                    "large" to "${baseUrl}images/song-${Math.floorMod(k, playlist.size.toLong())}-large.png"))
        }
    }

    /**
     * An HLS playlist of the silent segment: for "now" a live window at the current time; for
     * an epoch, SEGMENTS segments from that moment.
     */
    private fun playlist(segments: List<String>): String {
        val epoch = segments.getOrNull(segments.size - 2)?.toLongOrNull()
        val first = ((epoch ?: now()) / Segments.SECONDS).toLong() - if (epoch == null) 2 else 0
        val count = if (epoch == null) 3 else SEGMENTS
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:${Math.ceil(Segments.SECONDS).toInt()}\n")
            append("#EXT-X-MEDIA-SEQUENCE:$first\n")
            for (n in first until first + count) append("#EXTINF:${"%.3f".format(Locale.ROOT, Segments.SECONDS)},\nsegment-$n.aac\n")
            if (epoch != null) append("#EXT-X-ENDLIST\n")
        }
    }

    private fun page(path: String): String {
        val name = path.substringAfterLast('/').substringBefore('.')
        return "<html><head><title>$name</title></head><body><h1>$name</h1><p>Nota completa.</p>" +
            "<p><a href=\"${baseUrl}news/relacionada.html\">Relacionada</a> · <a href=\"https://www.example.org/\">Fuera del sitio</a></p></body></html>"
    }

    /**
     * A 32x32 image of one colour, taken from the path, so each image tells itself apart.
     */
    private fun png(path: String): ByteArray {
        val rgb = path.hashCode() and 0xFFFFFF or 0x404040
        val row = ByteArray(1 + 32 * 3).also { r ->
            for (x in 0 until 32) {
                r[1 + 3 * x] = (rgb shr 16).toByte(); r[2 + 3 * x] = (rgb shr 8).toByte(); r[3 + 3 * x] = rgb.toByte()
            }
        }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { d -> repeat(32) { d.write(row) } } }.toByteArray()
        return ByteArrayOutputStream().apply {
            write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            chunk("IHDR", byteArrayOf(0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0))
            chunk("IDAT", pixels)
            chunk("IEND", ByteArray(0))
        }.toByteArray()
    }

    private fun ByteArrayOutputStream.chunk(type: String, data: ByteArray) {
        fun int(v: Int) = write(byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte()))
        int(data.size)
        val typed = type.toByteArray() + data
        write(typed)
        int(CRC32().apply { update(typed) }.value.toInt())
    }

    private fun sendJson(exchange: HttpExchange, body: String) = send(exchange, 200, "application/json", body)

    private fun send(exchange: HttpExchange, code: Int, type: String, body: String) = send(exchange, code, type, body.toByteArray())

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** The port of the app's infiny_api_url setting. */
        const val PORT = 18089
        private val PASSWORD = "changeit".toCharArray()
        private const val TIMELINE_START = 1_767_225_600L // 2026-01-01T00:00:00Z
        private const val PAGE = 20
        private const val SEGMENTS = 60

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: PORT
            StubServer(port).start()
            println("stub server on http://127.0.0.1:$port/")
            Thread.currentThread().join()
        }
    }
}

/**
 * The streams' one generated segment: ADTS frames of silent AAC-LC (mono, 44.1 kHz).
 */
object Segments {
    private const val FRAMES = 258
    const val SECONDS = FRAMES * 1024 / 44100.0

    val silence: ByteArray = ByteArrayOutputStream().apply {
        // A single channel element with global gain 100, no scale factor bands, then END.
        val frame = byteArrayOf(0x00, 0xC8.toByte(), 0x00, 0x07)
        val length = 7 + frame.size
        val header = byteArrayOf(
            0xFF.toByte(), 0xF1.toByte(), // sync word, MPEG-4, layer 0, no CRC
            (0x40 or (4 shl 2) or 0).toByte(), // AAC LC, 44100 Hz, channel configuration 1 (high bit)
            ((1 shl 6) or (length shr 11)).toByte(),
            (length shr 3).toByte(),
            (((length and 7) shl 5) or 0x1F).toByte(), 0xFC.toByte()) // buffer fullness 0x7FF, one block
        repeat(FRAMES) { write(header); write(frame) }
    }.toByteArray()
}
