/*
 * Registers the device with a GET to the sign_up.xml path under WorldVoiceMail.WP_API_URL. It
 * sends an IMSI, the phone number, the app version code, the Android ID and the push token as
 * query parameters. The private constructor stores the IMSI and fills the parameters, and the
 * public constructor then queues the request at once. A success body is parsed into
 * SignUpResponse. An HTTP error that has a response becomes a SignUpError carrying the status code
 * and the body decoded as UTF-8. The IMSI doubles as the Authorization header, and an API key
 * header is added when the native key library is available.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.networkRequest.api.NetworkContract;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SignUpRequest extends BaseRequest {

    private static final String SIGN_UP_URL = "/api/devices/sign_up.xml";
    private String imsi;
    private StringRequest stringRequest;


    /**
     * The IMSI is added as is, while the MSISDN is URL-encoded once for each of its three
     * parameters; for example, "+44 1" becomes "%2B44+1". UTF-8 is always supported in Java, so
     * the catch is not reached and all eight parameters are added.
     */
    private SignUpRequest(String IMSI, String msisdn){
        imsi = IMSI;
        try {
            addUrlParam("imsi",IMSI);
            addUrlParam("mobile", URLEncoder.encode(msisdn, "UTF-8"));
            addUrlParam("digestID",URLEncoder.encode(msisdn, "UTF-8"));
            addUrlParam("userID", URLEncoder.encode(msisdn, "UTF-8"));
            addUrlParam("version", Integer.toString(WorldVoiceMail.appInstance().getApplicationVersionVersionCode()));
            addUrlParam("mac", WorldVoiceMail.appInstance().getAndroidID());
            addUrlParam("notification_token", WorldVoiceMail.appInstance().getGcmToken());
            addUrlParam("device_type", "android");
        } catch (UnsupportedEncodingException e) {

        }
    }

    public SignUpRequest(String IMSI, String msisdn, final RequestCompleteListener requestCompleteListener){
        this(IMSI, msisdn);
        execute(requestCompleteListener);
    }
    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {

        ExtensionsKt.log(this, WorldVoiceMail.WP_API_URL + SIGN_UP_URL);
        // Because a GET has no body, the parameters go in the URL itself via getUrlParamsString.
        // The log call just above shows the URL without them.
        final String url = WorldVoiceMail.WP_API_URL + SIGN_UP_URL + getUrlParamsString();

        stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (requestCompleteListener != null) {
                        try {
                            // Only InvalidXMLException is caught here, so that is the only parse
                            // failure reported as Fail.
                            SignUpResponse signUpResponse = new SignUpResponse(response);
                            requestCompleteListener.onRequestComplete(RequestStatuses.Success, signUpResponse);
                        } catch (InvalidXMLException e) {
                            System.out.println("samlog signup request failed");
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, stringRequest);
                    if (requestCompleteListener != null) {
                        // networkResponse is null for failures with no HTTP reply, such as a
                        // timeout or no connection, so those reach the listener as Fail with a
                        // null payload.
                        if (error.networkResponse != null) {
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, new SignUpError(error.networkResponse.statusCode, new String(error.networkResponse.data, StandardCharsets.UTF_8)));
                        } else {
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                        }
                    }
                }
        }){
            @Override
            public Map<String,String> getHeaders()
            {
                addBaseHeader("Authorization", imsi);
                try {
                    addBaseHeader("x-api-key", NetworkContract.apiKey());
                } catch (LinkageError e) {
                    // The native key library did not load: the request goes without the key.
                }
                return getBaseHeaders();
            }
        };

        // Add the request to the RequestQueue.
        this.addRequest(stringRequest);
    }

}
