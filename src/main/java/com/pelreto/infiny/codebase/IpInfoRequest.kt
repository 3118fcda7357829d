/*
 * Performs a blocking OkHttp call off the caller's thread and returns a Result. String callers get
 * the raw body, other types get a Gson parse, and failures carry defaultErrorMessage.
 */
package com.pelreto.infiny.codebase

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

suspend inline fun <reified T> InfinyRemoteAPI.ipInfoRequest(
    url: String,
    client: OkHttpClient,
    method: String = "GET",
    requestBody: RequestBody? = null,
    authToken: String? = null
): Result<T> = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder().apply {
            url(url)
            method(method, requestBody)
            addHeader("User-Agent", localAppConfig.userAgent)
            addHeader("Referer", localAppConfig.referer)
            // The access token header is sent only when authToken is non-null.
            authToken?.let { addHeader("X-ACCESS-TOKEN", it) }
        }.build()

        // execute() blocks until the response arrives, and network errors thrown here reach the
        // catch with their cause.
        val body = client.newCall(request).execute().body?.string()

        if (body != null) {
            when (T::class) {
                String::class -> return@withContext Result.Success(body as T)
                else -> return@withContext runCatching {
                    Gson().fromJson<T>(body, object : TypeToken<T>() {}.type)?.let { result ->
                        Result.Success(result)
                    }
                }.getOrNull() ?: Result.Error(defaultErrorMessage)
            }
        }

        // A missing body is thrown so that the catch records this exception as the error's cause.
        throw Exception("Null response body")
    } catch (e: Exception) {
        Result.Error(defaultErrorMessage, e)
    }
}
