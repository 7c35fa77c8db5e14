/*
 * Uploads a recorded greeting as a multipart POST. It reads the audio file from a path given at
 * construction and sends it as a part named greeting with the filename greeting.wav. The
 * two-argument constructor queues the request immediately, while the one-argument constructor only
 * stores the path and leaves execute to the caller. A 200 reply is parsed into
 * UploadGreetingResponse and reported as Success. Any other delivered status, and every error, is
 * reported as Fail, and errors are logged first.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.common.io.Files;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGreetingRequest extends BaseRequest {

    /**
     * Read at construction from the current account, so a later account change does not affect a
     * request already built.
     */
    private String mURLString = WorldVoiceMail.appInstance().getAccount().getApiUrl() + "/api/voicemail/greeting.json";
    private String mFilePath = "";

    public UploadGreetingRequest(String filePath){
        mFilePath = filePath;
    }

    public UploadGreetingRequest(String filePath, final RequestCompleteListener requestCompleteListener){
        this(filePath);
        execute(requestCompleteListener);
    }

    @Override
    protected void execute(final RequestCompleteListener requestCompleteListener) {
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, mURLString,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Only exactly 200 counts as success; another 2xx status, such as 201 or
                        // 204, is reported as Fail.
                        if (response.statusCode == 200){
                            // new String(byte[]) decodes the reply with the platform default
                            // charset.
                            requestCompleteListener.onRequestComplete(RequestStatuses.Success, new UploadGreetingResponse(new String(response.data)));
                        }else {
                            requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), error, mURLString);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {

                            } else if (error.getClass().equals(NoConnectionError.class)) {

                            }
                        } else {
                            // Parsing throws JSONException unless the error body is a JSON object
                            // with both status and message strings. That exception is printed, and
                            // the request still ends as Fail.
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                if (networkResponse.statusCode == 404
                                        || networkResponse.statusCode == 401
                                        || networkResponse.statusCode == 400) {

                                }else if (networkResponse.statusCode == 500) {

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every error path, whether or not the error body parsed, so
                        // the listener hears exactly one Fail from this callback.
                        requestCompleteListener.onRequestComplete(RequestStatuses.Fail, null);

                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return getUrlParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String auth = WorldVoiceMail.appInstance().getAccount().getTMSIAuth();
                addBaseHeader("Authorization", auth);
                addBaseHeader("app_name", "worldvoicemail");
                return getBaseHeaders();
            }


            @Override
            protected Map<String, DataPart> getByteData() {
                // The file is read each time this method runs, not at construction. If reading
                // fails, the map is returned empty and the request carries no greeting part.
                Map<String, DataPart> dataList = new HashMap<>();
                try {
                    byte[] bFile = Files.toByteArray(new File(mFilePath));
                    dataList.put("greeting", new DataPart("greeting.wav", bFile, "Audio/Wav"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return dataList;
            }
        };

        //Add the request to the RequestQueue.
        this.addRequest(multipartRequest);
    }
}
