/*
 * Reports a finished rewarded video to the ad server. It adds the reward and user details as query
 * parameters to the given URL and sends a GET through the shared request queue, ignoring the
 * answer.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.net.Uri;

import com.lansania.network.Networking;
import com.lansania.volley.Request;
import com.lansania.volley.toolbox.StringRequest;

/**
 * Tells the ad server that a rewarded video was watched to the end, with the reward paid.
 */
public class RewardedVideoCompletionRequestHandler {
    public static void makeRewardedVideoCompletionRequest(Context context, String url, String customerId,
                                                          String rewardName, String rewardAmount,
                                                          String className, String customData) {
        // Parameters are added after any query the given URL already carries.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (customerId != null) {
            builder.appendQueryParameter("customer_id", customerId);
        }
        // Reward name and amount are always appended, unlike the three fields guarded by null
        // checks.
        builder.appendQueryParameter("rcn", rewardName)
                .appendQueryParameter("rca", rewardAmount);
        if (className != null) {
            builder.appendQueryParameter("cec", className);
        }
        if (customData != null) {
            builder.appendQueryParameter("rcd", customData);
        }
        // Both listeners are null, so the reply and any error are dropped once the queue delivers
        // them.
        Networking.getRequestQueue(context).add(new StringRequest(Request.Method.GET, builder.build().toString(), null, null));
    }
}
