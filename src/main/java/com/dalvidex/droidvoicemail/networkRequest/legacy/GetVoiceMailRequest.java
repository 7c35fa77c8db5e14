/*
 * Fetches a single voicemail by message ID with a GET. The URL is the signed-in account's API
 * base, then the voicemail get path, then the ID at the end. The constructor that takes a listener
 * queues the request immediately. The body is parsed with GetVoiceMailListResponse, so the
 * listener receives a list-shaped result whose returnedVoiceMails holds the parsed entries.
 * Network errors are logged and reported as Fail.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class GetVoiceMailRequest extends BaseRequest {

    /**
     * The ID is appended as given, with no encoding; for example, ID 42 yields a URL ending in
     * message_id=42.
     */
    private String mURLString = "/api/voicemail/get.json?app_name=worldvoicemail&message_id=";

    private GetVoiceMailRequest(String messageID){
        mURLString = WorldVoiceMail.appInstance().getAccount().getApiUrl() + mURLString + messageID;
    }

    public GetVoiceMailRequest(String messageID, final RequestCompleteListener requestCompleteListener) {
        this(messageID);
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mURLString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (requestCompleteListener != null) {
                            try {
                                // When convertString rejects the body, this still returns a
                                // response with an empty list, and it is reported as Success.
                                GetVoiceMailListResponse getVoiceMailListResponse = new GetVoiceMailListResponse(response);
                                requestCompleteListener.onRequestComplete(RequestStatuses.Success, getVoiceMailListResponse);
                            } catch (Exception e) {
                                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, mURLString);
                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
            }
        }){
            @Override
            public Map<String,String> getParams()
            {
                return getUrlParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers read the current account at send time, and app_name is sent as a header
                // as well as in the query string.
                String auth = WorldVoiceMail.appInstance().getAccount().getTMSIAuth();
                addBaseHeader("Authorization", auth);
                addBaseHeader("app_name", "worldvoicemail");
                return getBaseHeaders();
            }
        };
        this.addRequest(stringRequest);
    }
}
