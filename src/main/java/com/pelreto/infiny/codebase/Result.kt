package com.pelreto.infiny.codebase

/**
 * Outcome of a request: its data, or a message to show with the exception behind it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Error is a Result of Nothing, so it fits a Result of any type.
     */
    data class Error(val message: String, val exception: Exception? = null) : Result<Nothing>()
}
