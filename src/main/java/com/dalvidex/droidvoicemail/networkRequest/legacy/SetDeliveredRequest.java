package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

/**
 * Tells the server that a voicemail has reached the device. Any 2xx response counts as success and
 * the body is ignored. The request is sent from the constructor.
 */
public class SetDeliveredRequest extends BaseRequest {

    /**
     * A path only; the constructor prefixes the API base and appends the id.
     */
    private String mURLString = "/api/voicemail/setdelivered.json?app_name=worldvoicemail&message_id=";

    /**
     * messageID is appended to the URL without encoding, like the voicemail ids in the other
     * voicemail requests.
     */
    private SetDeliveredRequest(String messageID) {
        // The message id goes last, so id 42 gives
        // ".../setdelivered.json?app_name=worldvoicemail&message_id=42". A null id appends "null".
        mURLString = WorldVoiceMail.WP_API_URL + mURLString + messageID;
    }

    public SetDeliveredRequest(String messageID, final RequestCompleteListener requestCompleteListener) {
        this(messageID);
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        // A POST with no body: everything the server needs travels in the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mURLString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestCompleteListener.onRequestComplete(RequestStatuses.Success, null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The logged URL contains the message id.
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, mURLString);
                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                // app_name goes as a header as well as in the query.
                addBaseHeader("app_name", "worldvoicemail");
                return getBaseHeaders();
            }
        };
        this.addRequest(stringRequest);
    }
}
