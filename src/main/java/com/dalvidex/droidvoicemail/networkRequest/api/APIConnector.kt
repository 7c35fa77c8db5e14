/*
 * Wraps each APIService call so that callers get a Response instead of an exception: successful
 * bodies come back as ReturnedData, and any thrown exception is turned into an APP_ERRORS value by
 * processError. The eight setters and toggles block the calling thread with runBlocking, while the
 * two lookups are suspend functions that await inside the caller's coroutine. In every method an
 * HTTP 204 is reported as ReturnedData holding an empty string rather than as an error.
 */
package com.dalvidex.droidvoicemail.networkRequest.api

import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.VirtualAssistantNameWrapper
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ERROR_GATEWAY_TIMEOUT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ERROR_INTERNAL_SERVER_ERROR
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ERROR_UNAUTHORISED
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.FILE_NOT_FOUND
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.SUCCESS_CODE
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.SUCCESS_NO_CONTENT
import java.net.SocketTimeoutException
import java.util.HashMap
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

class APIConnector(private val myAPIService: APIService) {

    /**
     * runBlocking parks the current thread until the Deferred from the service completes, so this
     * returns only after the server has answered or the request has failed.
     */
    fun enableVoiceAssistant(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.enableVirtualAssistantAsync().await() })
    } catch (exception: Exception) {
        // A failed await lands here; processError classifies it, and NO_CONTENT is the one
        // category turned back into success, so an HttpException with code 204 yields
        // ReturnedData("").
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun disableVoiceAssistant(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.disableVirtualAssistantAsync().await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun enableRouteCalls(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.enableRouteCallsAsync().await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun disableRouteCalls(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.disableRouteCallsAsync().await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun enableTakeMessages(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.enableTakeMessagesAsync().await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun disableTakeMessages(): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.disableTakeMessagesAsync().await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    /**
     * The nested map is passed unchanged as the request body, so its outer and inner keys are
     * exactly what the converter writes into the request.
     */
    fun setRouteCalls(paramObject: HashMap<String, HashMap<String, String>>): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.setRoutCallsAsync(paramObject).await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    fun setVirtualAssistantName(params: VirtualAssistantNameWrapper): Response = try {
        Response.ReturnedData(runBlocking { myAPIService.setVirtualAssistantNameAsync(params).await() })
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    /**
     * Unlike the methods above, this one suspends instead of blocking, so it must be called from a
     * coroutine; the body arrives as a raw String.
     */
    suspend fun getVirtualAssistant(didNumber: String): Response = try {
        val response = myAPIService.getVirtualAssistantConfigAsync(didNumber).await()
        Response.ReturnedData(response)
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }

    suspend fun getDIDByCountryCode(countryCode: String): Response = try {
        val response = myAPIService.getDIDByCountryCodeAsync(countryCode).await()
        Response.ReturnedData(response)
    } catch (exception: Exception) {
        val error = processError(exception)
        if (error == APP_ERRORS.NO_CONTENT) Response.ReturnedData("")
        else Response.ReturnedError(error)
    }


    /**
     * Every exception is printed to standard error before classification. HttpException is mapped
     * by its status code, SocketTimeoutException means the connect or read timed out, and anything
     * else, including other IOExceptions, becomes UNKNOWN_ERROR.
     */
    private fun processError(exception: Exception): APP_ERRORS {
        exception.printStackTrace()
        return when (exception) {
            is HttpException -> {
                // Example: a 504 response gives SERVER_DOWN and a 401 gives UNAUTHORISED, while a
                // code with no branch here, such as 403, falls through to UNKNOWN_ERROR.
                when (exception.code()) {
                    SUCCESS_CODE -> APP_ERRORS.FILE_NOT_FOUND
                    SUCCESS_NO_CONTENT -> APP_ERRORS.NO_CONTENT
                    FILE_NOT_FOUND -> APP_ERRORS.FILE_NOT_FOUND
                    ERROR_INTERNAL_SERVER_ERROR -> APP_ERRORS.SERVER_ERROR
                    ERROR_GATEWAY_TIMEOUT -> APP_ERRORS.SERVER_DOWN
                    ERROR_UNAUTHORISED -> APP_ERRORS.UNAUTHORISED
                    else -> APP_ERRORS.UNKNOWN_ERROR
                }
            }
            is SocketTimeoutException -> APP_ERRORS.UNABLE_TO_CONNECT_TO_SERVER
            else -> APP_ERRORS.UNKNOWN_ERROR
        }
    }
}
