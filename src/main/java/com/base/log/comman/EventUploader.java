/*
 * Sends events and fetches the server time, both through request. request adds the SDK's headers,
 * reads the whole reply and unwraps the state/data envelope. The two sync times are written on
 * their own thread and read from others.
 */
package com.base.log.comman;

import android.content.Context;

import com.base.log.config.SdkConfig;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The log server's client. sendEvents POSTs the events' data as a JSON array to the post URL and
 * answers on the calling thread (the analyze thread); syncServerTime fetches the server's time
 * (seconds) from the time URL on its own thread. Times are kept in seconds; 0 means not synced.
 */
public class EventUploader {
    private static final EventUploader instance = new EventUploader();
    /**
     * Volatile because syncServerTime writes these values on its own thread while other threads
     * read them.
     */
    private volatile long serverTime;
    private volatile long localSyncTime;

    public interface UploadCallback {
        void onSuccess();

        void onFailure(Exception error);
    }

    public static EventUploader getInstance() {
        return instance;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getLocalSyncTime() {
        return localSyncTime;
    }

    public void sendEvents(Context context, List<Event> events, UploadCallback callback) {
        JSONArray body = new JSONArray();
        for (Event event : events) {
            // Each event's data becomes one element of the array that is posted.
            body.put(event.getData());
        }
        try {
            // The envelope's data is not used here; only whether the request threw decides which
            // callback runs.
            request(SdkConfig.getInstance().getPostUrl(), body.toString());
        } catch (Exception e) {
            LogUtil.e("EventUploader send failed: " + e.getMessage());
            callback.onFailure(e);
            // The return keeps onSuccess from also being called after a failure.
            return;
        }
        callback.onSuccess();
    }

    public void syncServerTime(Context context) {
        final String timeUrl = SdkConfig.getInstance().getTimeUrl();
        if (StringUtil.isBlank(timeUrl)) {
            // A blank URL skips the sync, and both times keep their previous values, which are 0
            // if never synced.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object data = request(timeUrl, null);
                    // The data may be an object with a "time" field or a bare value parsed as a
                    // long. For example, {"state":{"code":0},"data":{"time":12345}} sets
                    // serverTime to 12345.
                    long time = data instanceof JSONObject ? ((JSONObject) data).getLong("time") : Long.parseLong(String.valueOf(data));
                    // Both times are set only after parsing succeeds, so a failed sync leaves the
                    // previous pair in place.
                    localSyncTime = LogHelper.currentTimeSeconds();
                    serverTime = time;
                } catch (Exception e) {
                    LogUtil.e("EventUploader time sync failed: " + e.getMessage());
                }
            }
        }, "analyzeTimeSync").start();
    }

    /**
     * One request with the SDK's headers; body null is a GET. Returns the envelope's data, and
     * throws on an HTTP error or a state code other than 0.
     */
    private static Object request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> h : HeaderManager.getInstance().getHeadersMap().entrySet()) {
            // Headers with a null name or value are skipped.
            if (h.getKey() != null && h.getValue() != null) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // Only a non-null body makes this a POST with a JSON content type; otherwise the
            // connection stays a GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 throws before the body is read.
                throw new Exception("http " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            // The connection is always disconnected, whether the request succeeded or threw.
            conn.disconnect();
        }
        JSONObject envelope = new JSONObject(buf.toString("UTF-8"));
        // A reply without a state object or code makes the JSON parser throw, just like a non-zero
        // code.
        int code = envelope.getJSONObject("state").getInt("code");
        if (code != 0) {
            throw new Exception("state " + code);
        }
        // opt returns null when the envelope has no data.
        return envelope.opt("data");
    }
}
