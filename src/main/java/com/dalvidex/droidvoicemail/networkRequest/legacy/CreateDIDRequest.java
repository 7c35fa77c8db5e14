package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Hands a store purchase of a subscription to the server, which then gives the account its
 * voicemail number (DID). The purchase goes as a JSON body. Any 2xx response counts as success and
 * the body is ignored; the new DID arrives with the next sign-in. The request is sent from the
 * constructor.
 */
public class CreateDIDRequest extends BaseRequest {

    private static final String CREATE_DID_URL = "/api/voicemail/create_did.json";

    /**
     * The JSON params are set before execute, because getBody serializes them when Volley sends
     * the request.
     */
    private CreateDIDRequest(String signature, String purchaseToken, String sku, String orderId,
                             String androidId, String country) {
        addJsonParameter("app_name", "worldvoicemail");
        addJsonParameter("signature", signature);
        addJsonParameter("receipt", purchaseToken);
        addJsonParameter("product", sku);
        addJsonParameter("order_id", orderId);
        // The server's field is named "mac"; the value sent is the Android ID.
        addJsonParameter("mac", androidId);
        addJsonParameter("country", country);
    }

    public CreateDIDRequest(String signature, String purchaseToken, String sku, String orderId,
                            String androidId, String country,
                            final RequestCompleteListener requestCompleteListener) {
        // The chained constructor fills the body first, so it is complete before the request is
        // queued.
        this(signature, purchaseToken, sku, orderId, androidId, country);
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        final String postURL = WorldVoiceMail.WP_API_URL + CREATE_DID_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestCompleteListener.onRequestComplete(RequestStatuses.Success, null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, postURL);
                // Every failure gives Fail with a null response, so the listener cannot tell one
                // error from another.
                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                // The Authorization header is read only at send time; getBaseHeaders adds Accept.
                return getBaseHeaders();
            }
            @Override
            public byte[] getBody() {
                // UTF-8, matching the charset named in getBodyContentType.
                return getJsonString().getBytes(StandardCharsets.UTF_8);
            }
            @Override
            public String getBodyContentType() {
                // Replaces StringRequest's default form-encoded type, so the server reads the body
                // as JSON.
                return "application/json; charset=utf-8";
            }
        };
        this.addRequest(stringRequest);
    }
}
