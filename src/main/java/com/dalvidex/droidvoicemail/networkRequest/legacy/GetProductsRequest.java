/*
 * Fetches the product catalogue by POSTing the store currency, the language and a fixed app name
 * as form parameters to the products path under WorldVoiceMail.WP_API_URL. The public constructor
 * fills the parameters and then queues the request at once, so building the object is what sends
 * it. The success callback parses the body into a GetProductsResponse. Parse failures, HTTP errors
 * and exceptions in the error path all reach the listener as Fail, except HTTP 402, which maps to
 * InsufficientCredit.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class GetProductsRequest extends BaseRequest {


    private final String GET_PRODUCTS_URL = "/api/devices/get_products";



    /**
     * Parameters must be added before execute, because getParams reads the shared parameter map
     * only when Volley builds the POST body.
     */
    public GetProductsRequest(RequestCompleteListener listener){
        addUrlParam("location", WorldVoiceMail.appInstance().getStoreCurrency());
        addUrlParam("language", WorldVoiceMail.appInstance().getLanguage());
        addUrlParam("app_name", "worldvoicemail");
        execute(listener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        final String url = WorldVoiceMail.WP_API_URL + GET_PRODUCTS_URL;
        // Request a string response from the provided URL.
        Log.d(GetProductsRequest.class.getSimpleName(), url + this.getUrlParamsString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(GetProductsRequest.class.getName(), response);
                            GetProductsResponse getProductsResponse = new GetProductsResponse(response);
                            requestCompleteListener.onRequestComplete(RequestStatuses.Success, getProductsResponse);
                        } catch (InvalidXMLException e) {
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, url);
                try {
                    // 402 is the only status singled out: a 402 reply gives InsufficientCredit,
                    // while a 500 reply or a timeout with no networkResponse gives Fail.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 402){
                        requestCompleteListener.onRequestComplete(RequestStatuses.InsufficientCredit, null);
                    }else {
                        requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                    }
                } catch (Exception e) {
                    requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                }
            }
        }){
            @Override
            public Map<String,String> getParams()
            {
                return getUrlParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                // The Authorization header is added each time Volley asks for headers, so it takes
                // the app-wide auth value at send time rather than at construction.
                addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                return getBaseHeaders();
            }
        };
        // Add the request to the RequestQueue.
        addRequest(stringRequest);

    }


}
