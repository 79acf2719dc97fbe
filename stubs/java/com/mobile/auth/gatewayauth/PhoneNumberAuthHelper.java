// Stand-in for the carrier one-click number auth SDK (com.mobile.auth.gatewayauth). No carrier
// gateway here: once the SDK info is set, the token request answers 600000 with a one-time token
// for this device's number (a random number kept in the stand-in's preferences); without it,
// 600017 (AppID/Appkey error).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here, because no login page is ever opened; the carrier SDK closes its
     * authorization page.
     */
    public void quitLoginPage() {
    }

    /**
     * The timeout is ignored here, unlike the carrier SDK, which opens its authorization page and
     * bounds the request by that timeout.
     */
    public void getLoginToken(final Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener l = listener;
                if (l == null) {
                    return;
                }
                try {
                    if (sdkInfo == null || sdkInfo.isEmpty()) {
                        l.onTokenFailed(new JSONObject().put("code", "600017").put("msg", "AppID/Appkey error").toString());
                        return;
                    }
                    String number = context.getSharedPreferences("gatewayauth_standin", Context.MODE_PRIVATE).getString("number", null);
                    if (number == null) {
                        number = "1" + String.format("%010d", Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10000000000L);
                        context.getSharedPreferences("gatewayauth_standin", Context.MODE_PRIVATE).edit().putString("number", number).apply();
                    }
                    l.onTokenSuccess(new JSONObject().put("code", "600000").put("token", number + "." + UUID.randomUUID()).toString());
                } catch (JSONException e) {
                    l.onTokenFailed("{\"code\":\"600011\"}");
                }
            }
        });
    }
}
