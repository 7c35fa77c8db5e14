/*
 * Builds a multipart/form-data body by hand for Volley. A subclass supplies text fields through
 * getParams and files through getByteData. getBody writes the text parts first, then the file
 * parts, then a closing delimiter. The response is handed on without parsing, so the listener
 * reads status, headers and bytes itself.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request. The body holds one text part per entry of getParams and one
 * file part per entry of getByteData; the listener receives the whole network response.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request object, so getBodyContentType and getBody always name the same
     * boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The file parts to send, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A text part is a delimiter line, a header, a blank line, then the value. Names
                // and values go in as given, with no quoting or escaping.
                write(body, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
        }

        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> part : data.entrySet()) {
                DataPart dataPart = part.getValue();
                // File parts also carry filename and Content-Type headers. The raw bytes follow
                // the blank line, and a CRLF ends the part before the next delimiter.
                write(body, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + dataPart.fileName + "\"\r\n"
                        + "Content-Type: " + dataPart.type + "\r\n\r\n");
                body.write(dataPart.content, 0, dataPart.content.length);
                write(body, "\r\n");
            }
        }

        // The closing delimiter ends with two dashes; with no params and no files the body is only
        // this line.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    /**
     * Header text and values are encoded as UTF-8, while file bytes are copied straight into the
     * stream.
     */
    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is derived from the response headers, as in the other raw requests.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the upload: its file name, bytes and content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
