package com.lansania.network;

import com.lansania.volley.VolleyError;

/**
 * An ad-server answer that carries no ad, with the reason.
 */
public class LansaNiaNetworkError extends VolleyError {
    public enum Reason {
        WARMING_UP,
        NO_FILL,
        BAD_BODY,
        BAD_HEADER_DATA,
        UNSPECIFIED
    }

    private final Reason mReason;

    public LansaNiaNetworkError(String message, Reason reason) {
        super(message);
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }
}
