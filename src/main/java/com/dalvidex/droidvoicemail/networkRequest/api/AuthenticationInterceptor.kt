/*
 * Adds an Authorization header, read from the application instance on every request, plus a JSON
 * Content-Type, replacing any values already set under those names.
 */
package com.dalvidex.droidvoicemail.networkRequest.api

import com.dalvidex.droidvoicemail.WorldVoiceMail
import okhttp3.Interceptor

class AuthenticationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

        var newRequest = chain.request().newBuilder()
            .header("Authorization", WorldVoiceMail.appInstance().getTMSIAuth())
            .header("Content-Type", "application/json")
            .build()

        return chain.proceed(newRequest)
    }
}
