package com.dalvidex.droidvoicemail.networkRequest.api

/**
 * Result of an APIConnector call. The type parameters exist only on the subclasses, so callers
 * must check the subclass and then cast data or error.
 */
sealed class Response {
    class ReturnedData<out T>(val data: T) : Response()
    class ReturnedError<out T>(val error: T) : Response()
}
