/*
 * Reads the Play install referrer, reports selected query parameters from it as an event, stores a
 * length-capped copy and notifies MainController's callback. Each init call builds a new client
 * and connects asynchronously; the listener reads the details, saves a non-empty referrer that has
 * a positive install or click timestamp, and ends the connection after every setup result. On
 * disconnect it reconnects at once while nothing is saved and fewer than 100 attempts were made,
 * and otherwise posts three-minute delayed retries until the count reaches 120. The saved flag,
 * retry count and handler are static and shared by every call.
 */
package app.install;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.lifecycle.MainController;
import decoder.StringDecoder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * Reads the install referrer through InstallReferrerClient and stores it.
 */
@SuppressWarnings("unchecked")
public class InstallReferrerTracker {
    public static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set only after a successful save; with retryCount it chooses between an immediate and a
     * delayed reconnect on disconnect.
     */
    private static boolean referrerSaved = false;
    /**
     * Counts disconnect-driven attempts across all init calls, checked against 100 and 120 in
     * onInstallReferrerServiceDisconnected.
     */
    private static int retryCount = 0;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first initializes
     * this class; delayed retries run there.
     */
    private static final Handler handler = new Handler();


    /**
     * Lazy holder: JVM class initialization creates INSTANCE once, on first use of InstanceHolder.
     */
    public static InstallReferrerTracker getInstance() {
        return InstallReferrerTracker.InstanceHolder.INSTANCE;
    }

    private InstallReferrerTracker() {
    }

    /**
     * Replaced on each init call, and the listener callbacks read this field, so they always end
     * the newest client.
     */
    private InstallReferrerClient referrerClient;

    /**
     * Created once and reused, so removeCallbacks later cancels the same task that was posted.
     */
    private Runnable runnable = null;

    /**
     * Returns without connecting when the context is restricted; otherwise results arrive
     * asynchronously on the listener below.
     */
    public void init(final Context context) {
        if (context.isRestricted()) {
            return;
        }

        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        try {
                            ReferrerDetails details = referrerClient.getInstallReferrer();
                            // Details with both timestamps at zero are ignored, leaving
                            // referrerSaved false.
                            if (details.getInstallBeginTimestampSeconds() > 0 || details.getReferrerClickTimestampSeconds() > 0) {
                                //// save referrer
                                String referrer = details.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                                // A null or empty referrer is not saved, so a later disconnect
                                // still takes the immediate-reconnect branch.
                                if (!TextUtils.isEmpty(referrer)) {
                                    saveReferrer(context.getApplicationContext(), referrer);
                                    referrerSaved = true;
                                }
                            }
                        } catch (Exception e) {
                            // Covers failures from getInstallReferrer and from saving; the
                            // connection is still ended below.
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                }

                // Runs for every response code, including ones the switch does not list.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }

                // reconnect at once up to 100 times, then retry with a delay until 120 attempts
                if (!referrerSaved && retryCount < 100) {
                    retryCount++;
                    // Re-enters init from the callback, which builds a fresh client and replaces
                    // referrerClient.
                    init(context.getApplicationContext());
                } else {
                    // Trace: the disconnect that finds retryCount at 100 makes it 101 and posts a
                    // delayed retry; delays continue until the increment reaches 120, which
                    // cancels instead.
                    retryCount++;
                    if (retryCount < 120) {
                        //// 3 minutes
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    init(context.getApplicationContext());
                                }
                            };
                        }
                        // 1000 * 60 * 3 = 180000 ms.
                        handler.postDelayed(runnable, 1000 * 60 * 3);
                    } else {
                        // Final branch: drops any pending delayed retry so no further reconnects
                        // are scheduled.
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                    }
                }
            }
        });
    }

    private void saveReferrer(Context context, String referrer) {
        // Parameters are reported from the full referrer before it is truncated for storage.
        reportReferrerParams(context, referrer);

        // Example: a 1500-character referrer is stored as its first 1024 characters.
        referrer = referrer.length() > 1024 ? referrer.substring(0, 1024) : referrer;
        AppUtils.putAndCommitKey(context, StringDecoder.decode(new byte[]{}, ""), referrer);

        // Static callback; skipped when none is registered.
        if (MainController.callback != null) {
            MainController.callback.onReceiveAdwords();
        }
    }


    private void reportReferrerParams(Context context, String referrer) {
        // The referrer is appended to a fixed prefix and parsed as a Uri; only its query
        // parameters are read below.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + referrer);
        List<String> paramsToCheck = Arrays.asList(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // LinkedHashMap keeps paramsToCheck order in the log and event; absent keys are left out,
        // so the event may carry an empty map.
        Map<String, String> parms = new LinkedHashMap<>();
        for (String param : paramsToCheck) {
            putQueryParam(uri, param, parms);
        }


        for (Map.Entry<String, String> entry : parms.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        EventLogger.onEvent(context, StringDecoder.decode(new byte[]{}, ""), parms);
    }

    /**
     * getQueryParameter returns null for a missing key, which TextUtils.isEmpty treats like an
     * empty value, so neither is added.
     */
    private void putQueryParam(Uri uri, String key, Map<String, String> parms) {
        String v = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(v)) {
            parms.put(key, v);
        }
    }

    private static class InstanceHolder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();
    }
}
