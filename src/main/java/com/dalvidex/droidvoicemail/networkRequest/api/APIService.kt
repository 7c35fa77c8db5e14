/*
 * Declares the Retrofit interface for the voicemail server: six body-less POST toggles, two POSTs
 * that send a request body, and two GETs that each take one query parameter. Every method returns
 * a Deferred, so the call adapter factory registered on the Retrofit instance starts the request
 * and completes the Deferred either with the converted body or with an exception that APIConnector
 * later classifies.
 */
package com.dalvidex.droidvoicemail.networkRequest.api

import com.dalvidex.droidvoicemail.data.VirtualAssistantNameWrapper
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.COUNTRY_CODE
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.DISABLE_ROUTE_CALLS_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.DISABLE_TAKE_MESSAGES_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.DISABLE_VIRTUAL_ASSISTANT_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ENABLE_ROUTE_CALLS_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ENABLE_TAKE_MESSAGES_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.ENABLE_VIRTUAL_ASSISTANT_END_POINT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.GET_DID_BY_COUNTRY_CODE
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.GET_VIRTUAL_ASSISTANT_CONFIG
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.HEADER_ACCEPT
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.IN_NUMBER
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.SET_ROUTE_CALLS
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.SET_VIRTUAL_ASSISTANT_NAME
import java.util.HashMap
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface APIService {

    /**
     * Body-less POSTs return the raw ResponseBody, which APIConnector hands back unparsed inside
     * ReturnedData.
     */
    @POST(ENABLE_VIRTUAL_ASSISTANT_END_POINT)
    fun enableVirtualAssistantAsync(): Deferred<ResponseBody>

    @POST(DISABLE_VIRTUAL_ASSISTANT_END_POINT)
    fun disableVirtualAssistantAsync(): Deferred<ResponseBody>

    @POST(ENABLE_ROUTE_CALLS_END_POINT)
    fun enableRouteCallsAsync(): Deferred<ResponseBody>

    @POST(DISABLE_ROUTE_CALLS_END_POINT)
    fun disableRouteCallsAsync(): Deferred<ResponseBody>

    @POST(ENABLE_TAKE_MESSAGES_END_POINT)
    fun enableTakeMessagesAsync(): Deferred<ResponseBody>

    @POST(DISABLE_TAKE_MESSAGES_END_POINT)
    fun disableTakeMessagesAsync(): Deferred<ResponseBody>

    /**
     * The nested map is serialized as the JSON request body by the Gson converter, since the
     * scalars converter only handles plain strings and primitives.
     */
    @POST(SET_ROUTE_CALLS)
    fun setRoutCallsAsync(@Body body: HashMap<String, HashMap<String, String>>): Deferred<ResponseBody>

    @POST(SET_VIRTUAL_ASSISTANT_NAME)
    fun setVirtualAssistantNameAsync(@Body parameters: VirtualAssistantNameWrapper): Deferred<ResponseBody>

    /**
     * Accept is forced to application/json, didNumber becomes the innumber query parameter, and
     * the String result is produced by the scalars converter, so the JSON arrives as unparsed
     * text.
     */
    @GET(GET_VIRTUAL_ASSISTANT_CONFIG)
    @Headers(HEADER_ACCEPT)
    fun getVirtualAssistantConfigAsync(@Query(IN_NUMBER) didNumber: String): Deferred<String>

    @GET(GET_DID_BY_COUNTRY_CODE)
    fun getDIDByCountryCodeAsync(@Query(COUNTRY_CODE) countryCode: String): Deferred<String>
}
