// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the /me request answers from the
// signed-in user's token, with the asked fields the stand-in knows (id, name, picture).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, nothing is sent to the Graph API: the user comes from the token alone, set
     * parameters are ignored, and a missing or expired token gives a null object.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (accessToken != null && !accessToken.isExpired()) {
                    try {
                        String id = accessToken.getUserId();
                        me = new JSONObject();
                        me.put("id", id);
                        me.put("name", "Facebook User " + id.substring(0, 4));
                        me.put("first_name", "Facebook");
                        me.put("last_name", "User " + id.substring(0, 4));
                        me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
                    } catch (JSONException e) {
                        me = null;
                    }
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
