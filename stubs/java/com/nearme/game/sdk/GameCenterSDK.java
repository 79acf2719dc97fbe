// Stand-in for the Oppo game center SDK (com.nearme.game.sdk). There is no Oppo store here: every
// payment answers not paid. Login signs in this device's Oppo user (a random ssoid kept in the
// stand-in's preferences); the token request answers {"token", "ssoid"} for that user.
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return instance;
    }

    private String ssoid;
    static String appSecret;
    static final java.util.List<com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam> reportedRoles = new java.util.ArrayList<>();

    /**
     * Only the secret is kept and the context goes unused, unlike Oppo's init, which starts the
     * SDK with that context.
     */
    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    /** Keeps the role report; it fails, as Oppo's does, before init. */
    public void doReportUserGameInfoData(final com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam param, final ApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appSecret == null) {
                    callback.onFailure("sdk not init", -1);
                    return;
                }
                reportedRoles.add(param);
                callback.onSuccess("report success");
            }
        });
    }

    /**
     * Signs the user in at once with no login screen, unlike Oppo's SDK, which shows its account
     * login.
     */
    public void doLogin(Context context, final ApiCallback callback) {
        String id = context.getSharedPreferences("oppo_standin", Context.MODE_PRIVATE).getString("ssoid", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            context.getSharedPreferences("oppo_standin", Context.MODE_PRIVATE).edit().putString("ssoid", id).apply();
        }
        ssoid = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("login success");
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ssoid == null) {
                    callback.onFailure("not logged in", 1012);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject().put("token", "TOKEN_" + UUID.randomUUID() + "+/=").put("ssoid", ssoid).toString());
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    /**
     * The context and pay info are ignored and no pay screen opens, unlike Oppo's SDK.
     */
    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not paid", -1);
            }
        });
    }
}
