/*
 * Holds the endpoint paths, query and header names, date pattern and HTTP status codes shared by
 * APIService, APIConnector and ConnectionInstance, plus a bridge to a native function for the API
 * key.
 */
package com.dalvidex.droidvoicemail.networkRequest.api

object NetworkContract {

    /**
     * Loads the native library when the object is first initialised; const vals are inlined at
     * compile time, so reading them does not trigger this, while calling apiKey does.
     */
    init {
        System.loadLibrary("native-lib")

    }

    private external fun apiKeyId(): String

    @JvmStatic
    fun apiKey() =apiKeyId()

    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    const val IN_NUMBER = "innumber"
    const val COUNTRY_CODE = "country_code"
    const val HEADER_API_KEY = "x-api-key"
    const val HEADER_ACCEPT = "accept: application/json"
    const val ENABLE_VIRTUAL_ASSISTANT_END_POINT = "/api/v3/voicemail/enable_virtual_assistant"
    const val DISABLE_VIRTUAL_ASSISTANT_END_POINT = "/api/v3/voicemail/disable_virtual_assistant"
    const val ENABLE_TAKE_MESSAGES_END_POINT =
        "/api/v3/voicemail/enable_virtual_assistant_take_messages"
    const val DISABLE_TAKE_MESSAGES_END_POINT =
        "/api/v3/voicemail/disable_virtual_assistant_take_messages"
    const val ENABLE_ROUTE_CALLS_END_POINT = "/api/v3/voicemail/enable_route_calls"
    const val DISABLE_ROUTE_CALLS_END_POINT = "/api/v3/voicemail/disable_route_calls"
    const val GET_VIRTUAL_ASSISTANT_CONFIG = "/api/v3/voicemail/virtual_assistant_config"
    const val GET_DID_BY_COUNTRY_CODE = "/api/v3/voicemail/did_by_country_code"
    const val SET_VIRTUAL_ASSISTANT_NAME = "/api/v3/voicemail/set_virtual_assistant_name"
    const val SET_ROUTE_CALLS = "/api/v3/voicemail/set_route_calls"
    const val FILE_NOT_FOUND = 404
    const val SUCCESS_CODE = 200
    const val SUCCESS_NO_CONTENT = 204
    const val ERROR_UNAUTHORISED = 401
    const val ERROR_INTERNAL_SERVER_ERROR = 500
    const val ERROR_GATEWAY_TIMEOUT = 504
}
