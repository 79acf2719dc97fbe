// Stand-in for the IronSource ad SDK's offer wall. There is no IronSource server here: init with an
// app key makes the offer wall available; showing it opens and closes at once through the listener.
// Without a key the wall stays unavailable, as the SDK's init fails.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.error.OfferwallError;
import app.listener.OfferwallListener;

public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    private static OfferwallListener offerwallListener;
    private static boolean available;
    private static String userId;

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        available = !TextUtils.isEmpty(appKey);
        if (offerwallListener != null) {
            offerwallListener.onOfferwallAvailable(available);
        }
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
        listener.onOfferwallAvailable(available);
    }

    public static boolean isOfferwallAvailable() {
        return available;
    }

    public static void showOfferwall() {
        if (offerwallListener == null) {
            return;
        }
        if (!available) {
            offerwallListener.onOfferwallShowFailed(new OfferwallError(509, "Offerwall not available"));
            return;
        }
        offerwallListener.onOfferwallOpened();
        offerwallListener.onOfferwallClosed();
    }
}
