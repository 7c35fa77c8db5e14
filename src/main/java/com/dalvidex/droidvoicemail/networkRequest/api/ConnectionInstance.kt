/*
 * Builds and caches a single Retrofit instance whose OkHttp client carries the authentication
 * interceptor and 15-second connect and read timeouts.
 */
package com.dalvidex.droidvoicemail.networkRequest.api

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract.DATE_TIME_PATTERN
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ConnectionInstance {

    private var retrofit: Retrofit? = null

    private fun createGsonConverter(): GsonConverterFactory {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setDateFormat(DATE_TIME_PATTERN)
        return GsonConverterFactory.create(gsonBuilder.create())
    }

    /**
     * The url is used only on the first call; later calls return the cached instance whatever url
     * they pass.
     */
    fun getRetrofitInstance(url: String): Retrofit {

        if (retrofit == null)
            // Scalars is registered before Gson so String results and bodies are handled as plain
            // text, and every other type falls to Gson, which uses DATE_TIME_PATTERN for dates.
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(createGsonConverter())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(getAuthentication())
                .build()
        return retrofit!!
    }

    private fun getAuthentication(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(AuthenticationInterceptor())
            .build()
    }

}
