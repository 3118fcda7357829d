package com.pelreto.infiny.codebase

import android.content.Context
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.tickaroo.tikxml.TikXml
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okio.Buffer

/**
 * The server the app talks to. Its address is the infiny_api_url setting; the addresses the config
 * hands out (feeds, streams) are used as given. Callback requests answer on the main thread.
 */
class InfinyRemoteAPI(val localAppConfig: LocalAppConfig) {
    companion object {
        /**
         * This must be assigned before first use, or any access throws.
         */
        lateinit var shared: InfinyRemoteAPI
    }

    val defaultErrorMessage = "No se pudo conectar, intenta nuevamente"

    /**
     * One client serves every request, so OkHttp can reuse connections.
     */
    private val client = OkHttpClient()
    /**
     * Coroutines launched here run on the main thread, so callbacks may touch views.
     */
    private val mainScope = MainScope()

    /**
     * With no context the application is used, and with neither the base is empty. Paths are
     * appended directly, so the setting must end with a slash, e.g. "<base>config/<slug>".
     */
    private fun baseUrl(context: Context? = null): String =
        (context ?: InfinyApplication.shared)?.getString(R.string.infiny_api_url) ?: ""

    suspend fun getConfig(context: Context?): Result<InfinyAppConfig> =
        editorialFeedRequest("${baseUrl(context)}config/${localAppConfig.slug}", client)

    /**
     * The items of an RSS feed; a body that is not RSS gives the same error as a failed request.
     */
    suspend fun getPerfilFeed(url: String): Result<List<PerfilNewsItem>> =
        when (val result = editorialFeedRequest<String>(url, client)) {
            is Result.Success -> withContext(Dispatchers.IO) {
                try {
                    // Unknown tags are skipped, so extra RSS fields do not fail the parse.
                    val feed = TikXml.Builder().exceptionOnUnreadXml(false).build()
                        .read(Buffer().writeUtf8(result.data), PerfilNewsFeed::class.java)
                    // A channel with no items gives an empty list.
                    Result.Success(feed.items.orEmpty())
                } catch (e: Exception) {
                    // A parse error reuses the default message and keeps the exception.
                    Result.Error(defaultErrorMessage, e)
                }
            }
            is Result.Error -> result
        }

    suspend fun getEditorialFeed(): Result<List<EditorialEntry>> =
        editorialFeedRequest("${baseUrl()}editorial/${localAppConfig.slug}", client)

    /**
     * The redirector's network diagnostics page, as HTML.
     */
    suspend fun getRedirectorDebug(): Result<String> =
        editorialFeedRequest("${baseUrl()}redirector/debug", client)

    suspend fun signIn(email: String, password: String): Result<InfinyUserResponse> =
        editorialFeedRequest("${baseUrl()}users/login", client, "POST",
            FormBody.Builder().add("email", email).add("password", password).build())

    suspend fun syncUser(session: String): Result<InfinyUserResponse> =
        editorialFeedRequest("${baseUrl()}users/sync", client, "POST",
            FormBody.Builder().add("session", session).build(), session)

    /**
     * The shows of date (yyyy-MM-dd); limit 0 asks for all of them.
     */
    fun getShows(date: String, page: Int, limit: Int, errorHandler: ((String) -> Unit)?, completion: (PodcastShowResponse) -> Unit) {
        // The request runs in the main scope, so completion is called on the main thread.
        mainScope.launch {
            val result = editorialFeedRequest<PodcastShowResponse>(
                "${baseUrl()}shows/${localAppConfig.slug}?date=$date&page=$page&limit=$limit", client)
            // A failed request goes through PodcastErrorLambda rather than straight to
            // errorHandler.
            if (result is Result.Success) completion(result.data) else PodcastErrorLambda(errorHandler, this@InfinyRemoteAPI).invoke()
        }
    }

    fun getLegacyShows(slug: String, timestamp: Int, errorHandler: ((String) -> Unit)?, completion: (List<PodcastShow>) -> Unit) {
        mainScope.launch {
            val result = editorialFeedRequest<List<PodcastShow>>("${baseUrl()}shows/$slug/legacy?timestamp=$timestamp", client)
            if (result is Result.Success) completion(result.data) else PodcastErrorLambda(errorHandler, this@InfinyRemoteAPI).invoke()
        }
    }

    /**
     * Songs of the timeline before timestamp (newest first), after it (true = before, false =
     * after), or around it when before is null.
     */
    fun songsFrom(before: Boolean?, timestamp: Int, errorHandler: ((String) -> Unit)?, completion: (List<Song>) -> Unit) {
        val direction = when (before) {
            true -> "before"
            false -> "after"
            null -> "around"
        }
        mainScope.launch {
            // Errors reach errorHandler with the server's message; without a handler they are
            // dropped and completion never runs.
            when (val result = editorialFeedRequest<List<Song>>(
                "${baseUrl()}songs/${localAppConfig.slug}?timestamp=$timestamp&direction=$direction", client)) {
                is Result.Success -> completion(result.data)
                is Result.Error -> errorHandler?.invoke(result.message)
            }
        }
    }
}
