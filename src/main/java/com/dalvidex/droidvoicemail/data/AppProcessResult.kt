package com.dalvidex.droidvoicemail.data

/**
 * App process result
 */
sealed class AppProcessResult {
    /**
     * Success result.
     *
     * @param T type
     * @property data The data for the successful result.
     */
    data class Success<T>(val data: T) : AppProcessResult()

    /**
     * Failure result.
     *
     * @param T type
     * @property error The error for failure.
     */
    data class Failure<T>(val error: T) : AppProcessResult()
}
