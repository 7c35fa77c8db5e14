package com.dalvidex.droidvoicemail.networkRequest.api

/**
 * Result of an APIConnector call. Callers check the subclass and then cast data or error.
 */
sealed class Response {
    class ReturnedData(val data: Any?) : Response()
    class ReturnedError(val error: Any?) : Response()
}
