/*
 * Request whose reply body is decoded as UTF-8 text and passed to an optional listener; with a
 * null listener, success does nothing.
 */
package com.lansania.volley.toolbox;

import com.lansania.volley.Header;
import com.lansania.volley.Request;
import com.lansania.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A request whose answer is read as text.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected String parseNetworkResponse(int statusCode, byte[] data, List<Header> headers) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
