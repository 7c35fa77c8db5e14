/*
 * Asks the server to set the default greeting with a bodyless GET to the account's
 * setdefaultgreeting path. The URL is built from the current account's API base when the object is
 * created, and the constructor then queues the request immediately. Any reply that Volley delivers
 * as a response is reported as Success with no payload, because the body is never read. Errors are
 * logged and reported as Fail.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class SetDefaultGreetingRequest extends BaseRequest {


    /**
     * Field initialisers run before the constructor body, so this URL is already set when the
     * constructor calls execute.
     */
    private String mURLString = WorldVoiceMail.appInstance().getAccount().getApiUrl() + "/api/voicemail/setdefaultgreeting.json?app_name=worldvoicemail";


    public SetDefaultGreetingRequest(final BaseRequest.RequestCompleteListener requestCompleteListener){
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mURLString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The catch reports Fail only if the listener's Success call throws,
                            // which calls the listener a second time.
                            requestCompleteListener.onRequestComplete(RequestStatuses.Success, null);
                        }catch (Exception e){
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Auth is read from the current account each time headers are built.
                String auth = WorldVoiceMail.appInstance().getAccount().getTMSIAuth();
                addBaseHeader("Authorization", auth);
                addBaseHeader("app_name", "worldvoicemail");
                return getBaseHeaders();
            }
        };
        this.addRequest(stringRequest);
    }
}
