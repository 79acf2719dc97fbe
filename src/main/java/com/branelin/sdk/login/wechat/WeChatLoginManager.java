/*
 * Runs a WeChat sign-in as a task. login and silentLogin start a WeChatLoginTask whose doLogin
 * does one of three things: returns an openid and login token cached in preferences, reports a
 * cancel, or registers with the WeChat open SDK and sends an auth request. doLogin also sets the
 * singleton's loginListener. The auth outcome callbacks (onWeChatLoginAuthSuccess, Failure and
 * Cancel) report into that listener, so a task must be running before they arrive. The static
 * curApp and callbacks hold a lifecycle watcher that treats a return to the login activity as a
 * cancel. A successful lookup writes the pair back to preferences.
 */
package com.branelin.sdk.login.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.WeChatOpenidTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.account.LoginHandler;
import app.sdkinfo.SdkInfo;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.util.Map;

/**
 * A single shared instance whose loginListener is overwritten by each doLogin, so only the most
 * recent task's completer receives auth outcomes.
 */
public class WeChatLoginManager extends LoginHandler<WeChatLoginResult> implements WeChatLoginCallback {
    /**
     * Set by doLogin before WeChat is launched. The onWeChatLogin callbacks call it directly, so
     * it must be set before they run.
     */
    LoginHandler.LoginCallback<WeChatLoginResult> loginListener = null;
    /**
     * Static so that the watcher created inside the static nested task and the instance auth
     * callbacks work on the same Application registration.
     */
    private static Application curApp;
    private static Application.ActivityLifecycleCallbacks callbacks;
    /**
     * Overwritten from SdkInfo on every getPermission call.
     */
    public String wechatAppid = null;

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that happen once.
     */
    private static class InstanceHolder {
        static WeChatLoginManager INSTANCE = new WeChatLoginManager();
    }

    public static WeChatLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Task request carrying the caller's context. When silent is true, WeChat is never launched
     * and only cached credentials are used. The one-argument constructor defaults to non-silent.
     */
    static class WeChatLoginStartInfo extends CommandRequest {
        boolean silent = false;

        public WeChatLoginStartInfo(Context context) {
            this(context, false);
        }

        public boolean isSilent() {
            return silent;
        }

        public WeChatLoginStartInfo(Context context, boolean silent) {
            super(context);
            this.silent = silent;
        }
    }

    /**
     * Task result. When cancelled is true, openId and token are null, and startLoginTask turns it
     * into onCancel instead of onSuccess.
     */
    private static class LoginResult2 {
        private String openId;
        private String loginToken;

        private boolean cancelled;

        public LoginResult2(String openId, String loginToken, boolean cancelled) {
            this.openId = openId;
            this.loginToken = loginToken;
            this.cancelled = cancelled;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public String getOpenId() {
            return openId;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * wechat 登录
     */
    public abstract static class LoginTaskBase<StartInfo extends CommandRequest, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return LoginTaskBase.class;
        }
    }

    /**
     * The task that login and silentLogin start. Its whole work happens in doLogin.
     */
    public static class WeChatLoginTask extends LoginTaskBase<WeChatLoginStartInfo, LoginResult2> {

        @Override
        public String getTaskName() {
            return "WeChatLoginTask";
        }

        @Override
        protected void doExecute(WeChatLoginStartInfo request, AbstractTask.TaskCompleter completer) {
            doLogin(request, completer);
        }

        /**
         * The context must be a non-null Activity, because its Application hosts the lifecycle
         * watcher and its class name identifies the return. Both checks fail with error code 4
         * before anything is logged or launched.
         */
        protected void doLogin(final WeChatLoginStartInfo startInfo, final AbstractTask<WeChatLoginStartInfo, LoginResult2>.TaskCompleter completer) {
            if (startInfo.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setErrorMessage("contextEmpty")
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setErrorMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());

                return;
            }
            BranelinSDKEvents.logSDKInfo("SDK_WeChatLogin", new BranelinSDKModuleInfo("sdk", "wechatlogin"));
            // Bridges the singleton's auth callbacks into this task's completer. onSuccess also
            // stores the pair under wx_openid and wx_login_token so that the next doLogin can
            // finish without WeChat.
            getInstance().loginListener = new LoginHandler.LoginCallback<WeChatLoginResult>() {
                @Override
                public void onSuccess(WeChatLoginResult result) {
                    PreferencesUtil.putString(startInfo.getContext(), "wx_openid", result.getOpenId());
                    PreferencesUtil.putString(startInfo.getContext(), "wx_login_token", result.getLoginToken());
                    completer.finish(new LoginResult2(result.getOpenId(), result.getLoginToken(), false));
                }

                @Override
                public void onCancel() {
                    completer.finish(new LoginResult2(null, null, true));
                }

                @Override
                public void onFail(BranelinSDKError e2) {
                    completer.fail(e2);
                }
            };
            String openId = PreferencesUtil.getString(startInfo.getContext(), "wx_openid");
            String loginToken = PreferencesUtil.getString(startInfo.getContext(), "wx_login_token");
            // Cache hit: both values are non-blank, so the task finishes at once even when not
            // silent. For example, a stored openid with a blank token falls through to the silent
            // or interactive branch.
            if (!StringUtil.isBlank(openId) && !StringUtil.isBlank(loginToken)) {
                completer.finish(new LoginResult2(openId, loginToken, false));
            } else if (startInfo.isSilent()) {
                // Silent with nothing cached is reported as a cancel, not as an error.
                completer.finish(new LoginResult2(null, null, true));
            } else {
                // Interactive path. The watcher must be registered before getPermission sends the
                // request that takes the user out to WeChat.
                curApp = ((Activity) startInfo.getContext()).getApplication();
                // Returning to the login activity without an auth result counts as a cancel
                callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        LogUtil.d("WeChatLoginTask---onActivityResumed：" + activity.getLocalClassName());
                        // Matching is by local class name, so any instance of the starting
                        // activity class counts. The watcher unregisters itself so the cancel is
                        // reported only once.
                        if (((Activity) startInfo.getContext()).getLocalClassName().equals(activity.getLocalClassName())) {
                            completer.finish(new LoginResult2(null, null, true));
                            curApp.unregisterActivityLifecycleCallbacks(this);
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                    }
                };
                curApp.registerActivityLifecycleCallbacks(callbacks);
                BranelinSDKError error = getInstance().getPermission(startInfo);
                if (error != null) {
                    // On a setup error the watcher is removed, so a later resume of the activity
                    // cannot finish this already-failed task a second time.
                    curApp.unregisterActivityLifecycleCallbacks(callbacks);
                    completer.fail(error);
                    return;
                }
            }
        }
    }

    /**
     * Returns null once an auth request has been sent; otherwise it returns the first error.
     * Codes: 10053 for a blank app id or a false registerApp, 10054 when the client is not
     * installed, 10055 when sendReq returns false.
     */
    private BranelinSDKError getPermission(final WeChatLoginStartInfo startInfo) {
        wechatAppid = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_WECHAT_APPID, startInfo.getContext());
        if (StringUtil.isBlank(wechatAppid)) {
            return
                    BranelinSDKError.newBuilder(10053)
                                    .setErrorMessage("WeChat appId is null, check configuration")
                                    .setDomain("SDKErrorDomainSDKClient")
                                    .build();
        }
        LogUtil.d("正在调起微信登录");
        IWXAPI wxapi = WXAPIFactory.createWXAPI(startInfo.getContext(), null, false);
        boolean result = wxapi.registerApp(wechatAppid);
        if (!result) {
            return
                    BranelinSDKError.newBuilder(10053)
                                    .setErrorMessage("WeChatLoginInitError")
                                    .setException(new Exception("register app return false"))
                                    .setDomain("SDKErrorDomainSDKClient")
                                    .build();
        }

        if (!wxapi.isWXAppInstalled()) {
            LogUtil.e("微信客户端没有安装");
            return
                    BranelinSDKError.newBuilder(10054)
                                    .setErrorMessage("WeChatLoginClientNotInstall")
                                    .setException(new Exception("WeChat not install"))
                                    .setDomain("SDKErrorDomainSDKClient")
                                    .build();
        }
        // Auth request asking for the snsapi_userinfo scope. The code delivered back goes to
        // onWeChatLoginAuthSuccess.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        result = wxapi.sendReq(req);
        LogUtil.d("sendReq:" + result);
        if (!result) {
            LogUtil.e("客户端启动失败，不支持微信登录");
            return
                    BranelinSDKError.newBuilder(10055)
                                    .setErrorMessage("WeChatClientLaunchError")
                                    .setException(new Exception("sendReq return false"))
                                    .setDomain("SDKErrorDomainSDKClient")
                                    .build();
        }
        return null;
    }

    @Override
    public void silentLogin(Activity activity, LoginHandler.LoginCallback<WeChatLoginResult> listener) {
        this.startLoginTask(activity, true, listener);
    }

    /**
     * Maps the task result onto the caller's callback. An error goes to onFail; a cancelled result
     * goes to onCancel; anything else goes to onSuccess with extra set to null. A null callback
     * discards the outcome.
     */
    private void startLoginTask(final Activity activity, final boolean silent, final LoginHandler.LoginCallback<WeChatLoginResult> callback) {
        AbstractTask.startTask(WeChatLoginTask.class, new WeChatLoginStartInfo(activity, silent), new AbstractTask.TaskCallback<LoginResult2>() {
            @Override
            public void onFinish(TaskResult<LoginResult2> result) {
                if (callback == null) {
                    return;
                }
                if (result.hasError()) {
                    callback.onFail(result.getError());
                    return;
                }
                if (result.getResult().isCancelled()) {
                    callback.onCancel();
                    return;
                }

                callback.onSuccess(new WeChatLoginResult(result.getResult().getOpenId(), result.getResult().getLoginToken(), null));
            }
        });
    }

    @Override
    public void login(Activity activity, LoginHandler.LoginCallback<WeChatLoginResult> listener) {
        this.startLoginTask(activity, false, listener);
    }

    @Override
    public void logout(Activity activity, LoginHandler.LogoutCallback listener) {

    }

    /**
     * 微信登录相关回调
     */
    @Override
    public void onWeChatLoginAuthSuccess(String code) {
        // The watcher is removed first, so returning to the activity while the openid lookup runs
        // is not reported as a cancel.
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        // Exchanges the auth code through WeChatOpenidTask. The open_id and login_token entries of
        // the returned map become the result; a missing key yields a null field.
        WeChatOpenidTask mWeChatOpenidTask = new WeChatOpenidTask();
        mWeChatOpenidTask.fetchWeChatOpenid(new WeChatOpenidTask.WeChatOpenidCallback() {
            @Override
            public void onOpenid(Map<String, String> infoMap) {
                String openid = infoMap.get("open_id");
                String loginToken = infoMap.get("login_token");
                loginListener.onSuccess(new WeChatLoginResult(openid, loginToken, null));
            }

            @Override
            public void onFail(BranelinSDKError e) {
                loginListener.onFail(e);
            }

        }, code);
    }

    @Override
    public void onWeChatLoginAuthFailure(String errorMessage) {
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        // Failure code 10057. The same message is used both as the error text and as the wrapped
        // exception.
        loginListener.onFail(BranelinSDKError.newBuilder(10057)
                .setErrorMessage(errorMessage)
                .setException(new Exception(errorMessage))
                .setDomain("SDKErrorDomainSDKClient")
                .build());
    }

    @Override
    public void onWeChatLoginAuthCancel() {
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        // Reported through loginListener, so the task finishes with a cancelled result.
        loginListener.onCancel();
    }
}
