package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.android.volley.Request;
import com.dalvidex.droidvoicemail.WorldVoiceMail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the legacy Volley requests. A subclass collects its headers, URL parameters and JSON
 * body parameters here, builds its Volley request in execute and queues it with addRequest on the
 * application's Volley queue. The outcome reaches a RequestCompleteListener.
 */
public abstract class BaseRequest {

    public enum RequestStatuses {
        Success,
        Fail,
        Unauthorised,
        InsufficientCredit
    }

    /**
     * Called once per request with its status; the response is null unless the request has
     * something to hand over.
     */
    public interface RequestCompleteListener {
        void onRequestComplete(RequestStatuses status, BaseResponse response);
    }

    /**
     * Adding a name again replaces its value; header order is not kept.
     */
    private final Map<String, String> mBaseHeaders = new HashMap<>();
    /**
     * Kept in insertion order, so the query string lists the parameters in the order they were
     * added.
     */
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final JSONObject mJsonParams = new JSONObject();

    protected abstract void execute(RequestCompleteListener listener);

    /**
     * Queues the request on the application's Volley queue; Volley sends it and calls its
     * listeners later.
     */
    protected void addRequest(Request<?> request) {
        WorldVoiceMail.appInstance().getVolleyQueue().add(request);
    }

    /**
     * A null value adds no header, so a missing token or key leaves that header out.
     */
    protected void addBaseHeader(String name, String value) {
        if (value != null) {
            mBaseHeaders.put(name, value);
        }
    }

    /**
     * The headers added so far plus Accept with the API version, the way the other clients of
     * the server send it.
     */
    protected Map<String, String> getBaseHeaders() {
        // A copy, so Accept is never stored in mBaseHeaders. Put last, it overrides any Accept
        // added earlier.
        Map<String, String> headers = new HashMap<>(mBaseHeaders);
        headers.put("Accept", WorldVoiceMail.appInstance().getOverrides().getApiVersion());
        return headers;
    }

    /**
     * Only the headers added with addBaseHeader.
     */
    protected Map<String, String> getSimpleBaseHeaders() {
        // The live map: changes the caller makes show up in later calls.
        return mBaseHeaders;
    }

    /**
     * The value is used as given: a caller that needs it URL-encoded encodes it before adding.
     */
    protected void addUrlParam(String name, String value) {
        // Adding a name again replaces the value but keeps its first position in the query.
        mUrlParams.put(name, value);
    }

    protected Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    /**
     * The parameters as a query string, for example "?a=1&b=2", or "" when there are none.
     * Values are not encoded again here.
     */
    protected String getUrlParamsString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : mUrlParams.entrySet()) {
            // "?" goes before the first parameter and "&" before each one after it. A null value
            // appears as "null".
            query.append(query.length() == 0 ? "?" : "&");
            query.append(param.getKey()).append("=").append(param.getValue());
        }
        return query.toString();
    }

    protected void addJsonParameter(String name, Object value) {
        try {
            // With org.json a null value removes the name instead of sending null. A non-finite
            // number throws, is only logged, and leaves the parameter out.
            mJsonParams.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON body made of the parameters added with addJsonParameter.
     */
    protected String getJsonString() {
        return mJsonParams.toString();
    }
}
