package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

/**
 * Asks the server whether a voicemail box (DID) can still be had in the user's country, before a
 * subscription is bought. Any 2xx response means available; any error means not available. The
 * request is sent from the constructor.
 */
public class CheckAvailabilityRequest extends BaseRequest {

    private static final String CHECK_AVAILABILITY_URL = "/api/voicemail/check_availability.json";

    public CheckAvailabilityRequest(final RequestCompleteListener requestCompleteListener) {
        // The parameters must be in place before execute, because execute builds the URL from
        // them.
        addUrlParam("app_name", "worldvoicemail");
        // The country is used as given, with no encoding.
        addUrlParam("country", WorldVoiceMail.appInstance().getUserCountry());
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        // A GET, so the parameters travel in the query string.
        final String url = WorldVoiceMail.WP_API_URL + CHECK_AVAILABILITY_URL + getUrlParamsString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any 2xx is enough; the body is not read, and no response is handed on.
                        requestCompleteListener.onRequestComplete(RequestStatuses.Success, null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The logged URL includes the query string.
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, url);
                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // getHeaders runs when Volley sends, so the token is read then and not at
                // construction. Repeated calls replace the header instead of adding to it, and a
                // null token sends no Authorization.
                addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                return getBaseHeaders();
            }
        };
        this.addRequest(stringRequest);
    }
}
