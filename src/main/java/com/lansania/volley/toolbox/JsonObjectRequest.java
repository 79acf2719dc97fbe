/*
 * Sends an optional JSON object and parses the reply into a JSONObject for a success listener. The
 * method follows the body: a null object gives a GET with no body, and any other object gives a
 * POST with its text sent as UTF-8 JSON.
 */
package com.lansania.volley.toolbox;

import com.lansania.volley.Header;
import com.lansania.volley.Request;
import com.lansania.volley.Response;
import com.lansania.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends a JSON object (POST; GET when there is none) and reads a JSON object back.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    private final String mBody;

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // The JSON is turned into text once, here, so later changes to the passed object are not
        // sent.
        super(jsonRequest == null ? Method.GET : Method.POST, url, errorListener);
        mListener = listener;
        mBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected JSONObject parseNetworkResponse(int statusCode, byte[] data, List<Header> headers) throws VolleyError {
        try {
            // The reply is decoded as UTF-8 whatever charset the server names; an empty or
            // non-object body throws JSONException.
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // A parse failure becomes a VolleyError carrying the HTTP status, which RequestQueue
            // delivers to the error listener.
            throw new VolleyError(e.toString(), statusCode);
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
