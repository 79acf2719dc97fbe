// Stand-in for the Vivo union SDK (com.vivo.unionsdk.open). There is no Vivo store here: every
// payment answers not paid. Login signs in this device's Vivo user (a random uid kept in the
// stand-in's preferences) with a fresh token, handed to the registered account callback.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {

    private static VivoAccountCallback accountCallback;
    static String appId;
    static VivoRoleInfo lastRole;

    public static void initSdk(android.content.Context context, String id, boolean debug) {
        appId = id;
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRole = roleInfo;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        String uid = activity.getSharedPreferences("vivo_standin", Activity.MODE_PRIVATE).getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            activity.getSharedPreferences("vivo_standin", Activity.MODE_PRIVATE).edit().putString("uid", uid).apply();
        }
        final String user = uid;
        final VivoAccountCallback callback = accountCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onVivoAccountLogin("vivo" + user, user, UUID.randomUUID().toString());
                }
            }
        });
    }

    public static void pay(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(payInfo.getTransNo(), false, "not paid");
            }
        });
    }
}
