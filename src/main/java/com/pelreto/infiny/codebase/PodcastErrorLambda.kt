/*
 * Adapts an optional String callback into a no-argument function that passes it
 * defaultErrorMessage.
 */
package com.pelreto.infiny.codebase

internal class PodcastErrorLambda(
    private val errorHandler: ((String) -> Unit)?,
    private val api: InfinyRemoteAPI
) : () -> Unit {
    override fun invoke() = errorHandler?.invoke(api.defaultErrorMessage) ?: Unit
}
