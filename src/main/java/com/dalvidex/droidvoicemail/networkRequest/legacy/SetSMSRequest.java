/*
 * Turns voicemail SMS notifications on or off by POSTing a JSON body to the v3 devices path. The
 * body holds the app name and the voicemail_sms flag. The private constructor fills the JSON
 * parameters and the public one then queues the request, so the body is fixed at construction.
 * Both callbacks accept a null listener. The reply body is ignored, and only success or failure is
 * reported.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class SetSMSRequest extends BaseRequest {

    private final static String SMS_URL = "/api/v3/devices/sms_on_voicemail.json";

    private SetSMSRequest(boolean sendSMS){
        addJsonParameter("app_name","worldvoicemail");
        addJsonParameter("voicemail_sms", sendSMS);
    }

    public SetSMSRequest(boolean sendSMS, final RequestCompleteListener requestCompleteListener){
        this(sendSMS);
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        final String postURL = WorldVoiceMail.WP_API_URL + SMS_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (requestCompleteListener != null) {
                            requestCompleteListener.onRequestComplete(RequestStatuses.Success, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, postURL);
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                }
            }
        }){
            @Override
            public Map<String,String> getHeaders()
            {
                addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                addBaseHeader("Content-Type","application/json");
                return getBaseHeaders();
            }
            @Override
            public byte[] getBody() {
                return getJsonString().getBytes();
            }
            @Override
            public String getBodyContentType(){
                return "application/json; charset=utf-8";
            }
        };
        this.addRequest(stringRequest);
    }
}
