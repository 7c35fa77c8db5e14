/*
 * Fetches the voicemail list for a given account with a GET to the voicemail JSON path under
 * WorldVoiceMail.WP_API_URL. Constructing it with a listener queues the request at once. The
 * success body is parsed into GetVoiceMailListResponse, and errors are logged and reported as
 * Fail. The Authorization value comes from the account passed in, not from the app-wide instance.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.CoronaAccount;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class GetVoiceMailListRequest extends BaseRequest {

    /**
     * Holds only the path and query at declaration. The private constructor prefixes the base URL,
     * so the field is complete only after construction.
     */
    private String mURLString = "/api/voicemail.json?app_name=worldvoicemail";
    private CoronaAccount mAccount;
    /**
     * Kept as a field so the error callback can pass the request itself to the error logger.
     */
    private StringRequest stringRequest;

    private GetVoiceMailListRequest(CoronaAccount account){
        mAccount = account;
        mURLString = WorldVoiceMail.WP_API_URL + mURLString;
    }

    public GetVoiceMailListRequest(CoronaAccount account, final RequestCompleteListener requestCompleteListener){
        this(account);
        execute(requestCompleteListener);
    }
    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        Log.d(GetVoiceMailListRequest.class.getName(), "Url " + mURLString);
        stringRequest = new StringRequest(Request.Method.GET, mURLString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is skipped entirely when no listener is given.
                        if (requestCompleteListener != null) {
                            // The try covers both parsing and the listener's own success handling,
                            // so an exception from either one is reported as Fail.
                            try {
                                requestCompleteListener.onRequestComplete(RequestStatuses.Success, new GetVoiceMailListResponse(response));
                            } catch (Exception e) {
                                e.printStackTrace();
                                requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, stringRequest);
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
                // Read at send time from the account given at construction.
                String auth = mAccount.getTMSIAuth();
                addBaseHeader("Authorization", auth);
                return getBaseHeaders();
            }
        };
        this.addRequest(stringRequest);
    }
}
