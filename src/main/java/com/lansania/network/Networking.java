/*
 * Holds one lazily created RequestQueue, shared through a static field and handed out by both
 * getters.
 */
package com.lansania.network;

import android.content.Context;

import com.lansania.volley.RequestQueue;

/**
 * The one request queue of the ad SDK.
 */
public class Networking {
    private static volatile RequestQueue sRequestQueue;

    /**
     * The context is ignored; this overload returns the same shared queue.
     */
    public static RequestQueue getRequestQueue(Context context) {
        return getRequestQueue();
    }

    public static RequestQueue getRequestQueue() {
        // Double-checked locking on the volatile field: later calls skip the lock, and only the
        // first caller to enter the lock creates the queue.
        if (sRequestQueue == null) {
            synchronized (Networking.class) {
                if (sRequestQueue == null) {
                    sRequestQueue = new RequestQueue();
                }
            }
        }
        return sRequestQueue;
    }
}
