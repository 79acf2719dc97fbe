package com.lansania.volley;

/**
 * The server could not be reached.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError(String message) {
        super(message);
    }
}
