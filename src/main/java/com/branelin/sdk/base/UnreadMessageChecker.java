/*
 * Runs a periodic check on top of HeartbeatTimer. Each onHeartbeat signs a timestamp body, sends
 * it asynchronously to the CRM ticket service, parses the answer's data object into ticket-type
 * counts and passes them to the listener. A body-building failure, a network failure, an error
 * response and a parse error each end in scheduleNext. The next check is therefore scheduled only
 * after the current one has finished, and polling carries on after errors.
 */
package com.branelin.sdk.base;

import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.WebUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import api.UncompleteTicketsService;
import app.loghost.HostManager;
import http.NetworkResponse;
import httpcall.NetworkCall;
import net.ApiResponse;
import net.NetworkClient;

/**
 * Polls the CRM for the unread replies of the player's open tickets, once each interval, and
 * hands the counts (ticket type to count) to the listener.
 */
public class UnreadMessageChecker extends HeartbeatTimer {

    public interface UnreadListener {
        void onUnreadMessageUpdate(Map<String, Integer> unreadCounts);
    }

    /**
     * May be null; counts are then parsed but dropped.
     */
    private UnreadListener unreadListener;

    public UnreadMessageChecker(int intervalSeconds) {
        super(intervalSeconds);
    }

    public void setUnreadListener(UnreadListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    @Override
    protected void onHeartbeat() {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            // Timestamp in whole seconds, added before encryptSHA256 runs on the object.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            LogUtil.e("UnreadMessage---build body failed: " + e);
            // Scheduling here as well keeps polling alive when the body cannot be built, since no
            // network callback will run for this beat.
            scheduleNext();
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createCrmClient().create(UncompleteTicketsService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), body);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> result) {
                // Counts are parsed only when both the HTTP status and the error info inside the
                // body report success.
                if (result.isSuccessful() && NetworkClient.isSuccess(result.body().getErrorInfo())) {
                    try {
                        Map<String, Integer> counts = new HashMap<>();
                        String data = result.body().getData();
                        // A null data field is read as an empty object, so the listener gets an
                        // empty map rather than nothing.
                        JSONObject json = new JSONObject(data == null ? "{}" : data);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getInt throws on a non-numeric value, which sends the whole update
                            // into the catch below. For example, {"bug":2,"refund":"x"} delivers
                            // no counts at all.
                            counts.put(key, json.getInt(key));
                        }
                        if (unreadListener != null) {
                            unreadListener.onUnreadMessageUpdate(counts);
                        }
                    } catch (Exception e) {
                        LogUtil.e("UnreadMessage---parse failed: " + e);
                    }
                } else {
                    LogUtil.e("UnreadMessage---request failed: " + result.code());
                }
                scheduleNext();
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                LogUtil.e("UnreadMessage---request failed: " + t);
                scheduleNext();
            }

            @Override
            public void onRetryFailed(NetworkCall<ApiResponse> call, Throwable t, int attempt) {
            }

            @Override
            public long getRetryDelay(int attempt) {
                return 5000L;
            }
        }, 1);
    }
}
