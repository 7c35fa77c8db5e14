/*
 * Verifies a device token with a GET request to the account's API URL, sending the cleaned mobile
 * number, the token and the notification token as URL parameters. The public constructor fills the
 * parameters through the private one and then calls execute at once, so creating the object sends
 * the request. The result reaches the caller's RequestCompleteListener: Success with a
 * VerifyTokenResponse, Unauthorised on HTTP 401, otherwise Fail. The stored tmsi is used to build
 * the Authorization header when Volley asks for headers.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Map;

public class VerifyTokenRequest extends BaseRequest {
    /**
     * Kept as a field so the error callback can pass the same request to the error logging call.
     */
    private StringRequest stringRequest;

    private String tmsi;

    private String mURLString;

    private VerifyTokenRequest(String tmsi, String tmpAccountId, String token, String notificationToken) {
        // build url
        this.tmsi = tmsi;

        mURLString = WorldVoiceMail.appInstance().getAccount().getApiUrl() + "/api/devices/verify_token.xml";

        // Only the mobile value is stripped of spaces and special characters and passed through
        // Uri.encode; token and notification token are added as given.
        String mobile = ExtensionsKt.removeAllSpaceAndSpecialCharacters(tmpAccountId);
        Log.d(VerifyTokenRequest.class.getName(), "Reformatted Phone Number: " + mobile);

        addUrlParam("mobile", Uri.encode(mobile));
        addUrlParam("token", token);
        addUrlParam("notification_token", notificationToken);

    }

    public VerifyTokenRequest(String tmsi, String tmpAccountId, String token, String notificationToken, RequestCompleteListener requestCompleteListener) {
        this(tmsi, tmpAccountId, token, notificationToken);

        // The listener may be called at any later time, once Volley delivers a response or error.
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListenerCaller) {
        // Because this is a GET, the parameters travel in the query string built by
        // getUrlParamsString.
        stringRequest = new StringRequest(Request.Method.GET, mURLString + getUrlParamsString(), response -> {
            // An exception from building the response, or from the listener's own Success
            // handling, leads to a second call with Fail and a null response.
            try {
                requestCompleteListenerCaller.onRequestComplete(RequestStatuses.Success, new AppLogRequest.VerifyTokenResponse(response));
            } catch (Exception e) {
                requestCompleteListenerCaller.onRequestComplete(RequestStatuses.Fail, null);
            }
        }, error -> {
            // A null networkResponse means no HTTP status was received, so the error is neither
            // logged nor checked for 401 and becomes Fail.
            if (error != null && error.networkResponse != null) {
                ExtensionsKt.sendNetworkErrorLogToFirebase(
                        WorldVoiceMail.appInstance(), error,
                        stringRequest
                );
                if (error.networkResponse.statusCode == 401) {
                    requestCompleteListenerCaller.onRequestComplete(RequestStatuses.Unauthorised, null);
                } else {
                    requestCompleteListenerCaller.onRequestComplete(RequestStatuses.Fail, null);
                }
            } else {
                requestCompleteListenerCaller.onRequestComplete(RequestStatuses.Fail, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return VerifyTokenRequest.this.getUrlParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                // The Authorization value is computed from tmsi each time headers are requested,
                // then stored into the base headers before they are returned.
                String s = WorldVoiceMail.appInstance().getAccount().getIMSIAuth(tmsi);

                addBaseHeader("Authorization", s);

                return VerifyTokenRequest.this.getSimpleBaseHeaders();
            }
        };
        addRequest(stringRequest);
    }
}
