/*
 * Provides mobile-number login in two modes chosen by oneClickEnabled: a one-click flow through
 * PhoneNumberAuthHelper that yields an access token, or an immediate success with the appToken and
 * appCode given at init. init or initWithFlags must run before getInstance, which otherwise
 * returns null; repeat calls update the existing instance. One-click mode is consumed by the first
 * login that uses it, and the token it obtains is kept for silentLogin. The helper and listener
 * fields are replaced on each one-click attempt, and the listener reads the helper field at the
 * moment it fires.
 */
package mobileauth;

import android.app.Activity;
import android.util.Log;

import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.encrypt.AESencryptUtil;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import app.account.LoginHandler;
import app.sdkinfo.SdkInfo;

import java.util.HashMap;

public class MobileLoginManager extends LoginHandler<MobileAuthToken> {

    private String logTag = "sharesdk";
    /**
     * Access token from the latest successful one-click login; null until one arrives, and read by
     * silentLogin.
     */
    private String token;
    private boolean oneClickEnabled;

    public static MobileLoginManager getInstance() {
        return instance;
    }

    private static MobileLoginManager instance;

    private String appToken;

    private String appCode;

    public static void initWithFlags(String accessToken, String code, boolean oneClickEnabled) {
        if (instance == null) {
            instance = new MobileLoginManager(accessToken, code, oneClickEnabled);
        } else {
            instance.appToken = accessToken;
            instance.appCode = code;
            instance.oneClickEnabled = oneClickEnabled;
        }
    }

    private MobileLoginManager(String token, String code, boolean oneClickEnabled) {
        this.appToken = token;
        this.appCode = code;
        this.oneClickEnabled = oneClickEnabled;
    }

    /**
     * Unlike initWithFlags, this leaves oneClickEnabled untouched on an existing instance, and a
     * new instance starts with it false.
     */
    public static void init(String accessToken, String code) {
        if (instance == null) {
            instance = new MobileLoginManager(accessToken, code);
        } else {
            instance.appToken = accessToken;
            instance.appCode = code;
        }
    }

    private MobileLoginManager(String accessToken, String code) {
        this.appToken = accessToken;
        this.appCode = code;
    }

    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;

    @Override
    public void login(final Activity context, final LoginCallback<MobileAuthToken> callback) {


        // The analytics event is logged before the null check, so a call with a null callback is
        // still recorded but does nothing else.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin",
                new HashMap<String, Object>() {{
                    put("isSilently", false);
                }},
                new BranelinSDKModuleInfo("sdk", "login"));

        if (callback == null) {
            return;
        }

        if (oneClickEnabled) {
            // Cleared before any work, so each initWithFlags(..., true) enables a single one-click
            // attempt; later logins take the app-token path even if this attempt fails.
            this.oneClickEnabled = false;
            try {
                String key = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_MOBILE_ATAUTH, context);
                // A missing or empty configured key fails at once with 101001, before the auth
                // helper is touched.
                if (StringUtil.isNullOrEmpty(key)) {
                    callback.onFail(BranelinSDKError.newBuilder(101001).message("SDK does not integrate one-click login").build());
                    return;
                }
                AESencryptUtil encodeAES = new AESencryptUtil("YOUR_16_BYTE_KEY");
                // The stored key is decrypted and passed to setAuthSDKInfo below; a decryption
                // exception is caught by the outer catch and reported as 100000.
                String decodeKey = encodeAES.decrypt(key);
                Log.i(logTag, "MobileLoginManager--decodeKey--");
                if (tokenListener != null) {
                    tokenListener = null;
                }
                if (authHelper != null) {
                    authHelper = null;
                }
                // onTokenSuccess only logs a 600001 result and ignores any other code except
                // 600000, so the callback fires only when the token is delivered.
                tokenListener = new TokenResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        try {

                            TokenRet ret = TokenRet.fromJson(s);
                            if ("600001".equals(ret.getCode())) {
                                Log.i(logTag, "唤起授权页成功：" + s);
                            }
                            if ("600000".equals(ret.getCode())) {
                                // The token is stored in the field before onSuccess so a later
                                // silentLogin can return it; then the page is closed on the main
                                // thread and the listener is detached from the helper.
                                token = ret.getToken();
                                Log.i(logTag, "获取token成功");
                                callback.onSuccess(new MobileAuthToken(token));
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        authHelper.quitLoginPage();
                                    }
                                });
                                // 获取到了token就可以结束AuthListener的生命周期了。
                                authHelper.setAuthListener(null);
                            }
                        } catch (Exception e) {
                            // A malformed result is only printed; the callback is not invoked in
                            // that case.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenFailed(String error) {
                        Log.e(logTag, "获取token失败：" + error);
                        try {
                            // Each known failure code maps to its own error number from 101001 to
                            // 101016, e.g. 600007 gives 101004, and anything unrecognised gives
                            // 100000. If the error string cannot be parsed, no callback is made.
                            TokenRet ret = TokenRet.fromJson(error);
                            if ("700000".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101016).message("Operation cancel").build());
                            } else if ("600034".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101001).message("mobile_atauth_key not config").build());
                            } else if ("600002".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101002).message("Call authentication page failed").build());
                            } else if ("600004".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101003).message("Get carrier config failed").build());
                            } else if ("600007".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101004).message("Can not find sim card").build());
                            } else if ("600008".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101005).message("Cellular is close").build());
                            } else if ("600009".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101006).message("Don't know which carrier").build());
                            } else if ("600011".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101007).message("Get token failed").build());
                            } else if ("600012".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101008).message("Pre get number failed").build());
                            } else if ("600013".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101009).message("Carrier is updating").build());
                            } else if ("600014".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101010).message("Reach max count").build());
                            } else if ("600015".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101011).message("Timeout").build());
                            } else if ("600017".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101012).message("AppID、Appkey error").build());
                            } else if ("600021".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101013).message("Carrier change").build());
                            } else if ("600025".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101014).message("Environment error").build());
                            } else if ("600026".equals(ret.getCode())) {
                                callback.onFail(BranelinSDKError.newBuilder(101015).message("Can not call pre get number while in authentication page").build());
                            } else {
                                callback.onFail(BranelinSDKError.newBuilder(100000).message("Unknown error").build());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the success path, the page is closed and the listener detached
                        // after any failure, including an unparseable error.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                authHelper.quitLoginPage();
                            }
                        });
                        // 获取token完毕
                        authHelper.setAuthListener(null);
                    }
                };
                // The helper is first obtained with the activity to enable logging and set the
                // decrypted key. The field is then replaced by the instance returned for the
                // application context, and the UI settings and getLoginToken act on that second
                // reference.
                authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
                authHelper.getReporter().setLoggerEnable(true);
                authHelper.setAuthSDKInfo(decodeKey);
                authHelper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), tokenListener);
                // Any XML or custom view configs registered on the helper are removed before the
                // AuthUIConfig below is applied; that config hides the switch-account entry and
                // the status bar.
                authHelper.removeAuthRegisterXmlConfig();
                authHelper.removeAuthRegisterViewConfig();
                AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                        .setSwitchAccHidden(true)
                        .setStatusBarHidden(true);
                authHelper.setAuthUIConfig(builder.create());

                // The timeout is 5000 ms and the result arrives later through tokenListener. An
                // exception anywhere in this block is printed and reported to the callback as a
                // failure.
                authHelper.getLoginToken(context, 5000);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFail(BranelinSDKError.newBuilder(100000).message("Unknown error").build());
            }
        } else {
            // Without one-click, login succeeds at once with the init values; MobileAuthToken then
            // reports MOBILE_AUTH and serializes the code.
            callback.onSuccess(new MobileAuthToken(appToken, appCode));
        }

    }

    @Override
    public void logout(Activity context, LogoutCallback callback) {


        // Logout only logs the event and reports success; no login state, such as the stored
        // one-click token, is cleared.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogout",
                new BranelinSDKModuleInfo("sdk", "login"));


        if (callback != null) {
            callback.onSuccess();
        }
    }


    @Override
    public void silentLogin(Activity context, LoginCallback<MobileAuthToken> callback) {


        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin",
                new HashMap<String, Object>() {{
                    put("isSilently", true);
                }},
                new BranelinSDKModuleInfo("sdk", "login"));

        if (callback != null) {
            // Silent login never shows UI. With one-click still enabled it returns the stored
            // token, which is null if no one-click login has succeeded; otherwise it returns the
            // init values. With a null callback, only the event is logged.
            if (oneClickEnabled) {
                callback.onSuccess(new MobileAuthToken(token));
            } else {
                callback.onSuccess(new MobileAuthToken(appToken, appCode));
            }
        }
    }
}
