package com.lansania.volley;

/**
 * A failed request: no answer, or an answer that is not a success.
 */
public class VolleyError extends Exception {
    public final int statusCode;

    public VolleyError() {
        this(null, 0);
    }

    public VolleyError(String message) {
        this(message, 0);
    }

    public VolleyError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
