/*
 * Picks an account type to log in with and one to bind afterwards, then starts the login once
 * InitGatedTask's SDK init has finished. It rejects a non-Activity context, disabled login or a
 * null distributor. It takes the bind type from the distributor, the stored WeChat values and the
 * declared type, and the login type from that or from the last used type. LoginAdditionCallback
 * receives the result and handles any fallback device login.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branelin.core.info.BranelinSDKError;

import app.account.Account.AccountType;
import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.AutoLoginRequest;
import app.sdkinfo.SdkInfo;
import task.AbstractTask;

/**
 * 登录任务
 */
public class LoginTask extends InitGatedTask<AutoLoginRequest, GameAccount> {

    @Override
    protected void executeAfterInit(final AutoLoginRequest startInfo, final AbstractTask<AutoLoginRequest, GameAccount>.TaskCompleter completer) {
        LogUtil.e("testLog CmdLogin start");
        // The context is later cast to Activity and passed to LoginManager2, so any other context
        // fails here with code 4.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4)
                    .setErrorMessage("contextError")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        if (SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_DISABLE_LOGIN, false, startInfo.getContext())) {
            LogUtil.d("testLog CmdLogin---disable login");
            completer.fail(BranelinSDKError.newBuilder(10050)
                    .setErrorMessage("SDKNotAllowLogin")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        String distributor = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_DISTRIBUTOR, startInfo.getContext());
        // Only null fails here; an empty distributor goes on and is grouped with GOOGLE_PLAY when
        // the bind type is chosen.
        if (distributor == null) {
            completer.fail(BranelinSDKError.newBuilder(4)
                    .setErrorMessage("distributor is null")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        boolean googleAvailable = false;
        String prefix = "";
        // A prefix is taken only when "__" comes after the first character: "DUAOS__x" gives
        // "DUAOS", while "__x" has index 0 and leaves the prefix empty.
        if (distributor.indexOf("__") > 0) {
            prefix = distributor.split("__")[0];
        }
        if (distributor.equals("GOOGLE_PLAY") || prefix.equals("DUAOS")) {
            // Play services are checked only for GOOGLE_PLAY and the DUAOS prefix, where 0
            // (ConnectionResult.SUCCESS) means available. Every other distributor keeps
            // googleAvailable false, which later turns any GOOGLE_PLAY_GAME choice into DEVICE.
            googleAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(startInfo.getContext()) == 0;
            LogUtil.e("Check whether Google services are normal:" + googleAvailable);
        }

        Activity activity = (Activity) startInfo.getContext();

        // step one: find the login type may be used to login
        AccountType lastLoginType = LoginManager2.getInstance().getLastLoginType(activity);
        final AccountType declaredLoginType = startInfo.getStartLoginType();
        LogUtil.e("startLoginType:" + declaredLoginType);

        // bind需要
        AccountType bindLoginType;


        // Only whether the value read under KEY_GOOGLE_PLAY_GAMES_CLIENT_ID is null matters.
        // Non-null turns DEVICE into GOOGLE_PLAY_GAME, and a declared FACEBOOK then replaces that.
        String facebookAppId = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_GOOGLE_PLAY_GAMES_CLIENT_ID, startInfo.getContext());
        if (distributor.length() == 0 || distributor.equals("GOOGLE_PLAY") || prefix.equals("DUAOS")) {
            bindLoginType = AccountType.DEVICE;
            if (facebookAppId != null) {
                bindLoginType = AccountType.GOOGLE_PLAY_GAME;
                if (declaredLoginType == AccountType.FACEBOOK) {

                    bindLoginType = AccountType.FACEBOOK;
                }
            }
        } else if (distributor.equals("OPPO")) {

            bindLoginType = AccountType.OPPO_NET;
        } else if (distributor.equals("VIVO")) {

            bindLoginType = AccountType.VIVO_NET;
        } else if (distributor.equals("CHN_ANDROID") || prefix.equals("DUA")) {

            // 中文android
            // 微信授权
            // 判断 weChatOpenId 和 loginToken 两个都不能为空
            String weChatOpenId = PreferencesUtil.getString(startInfo.getContext(), "wx_openid");
            String loginToken = PreferencesUtil.getString(startInfo.getContext(), "wx_login_token");

            // WECHAT is chosen when both stored values are non-blank, or when the request declares
            // WECHAT even without stored values.
            if ((!StringUtil.isBlank(weChatOpenId) && !StringUtil.isBlank(loginToken)) || declaredLoginType == AccountType.WECHAT) {

                bindLoginType = AccountType.WECHAT;
            } else {
                bindLoginType = AccountType.DEVICE;
            }
        } else {
            bindLoginType = AccountType.DEVICE;
        }


        // 如果没有google服务，绑定改成device
        AccountType usableBindLoginType = bindLoginType;
        // bindLoginType keeps the configured choice, while usableBindLoginType is what this device
        // can use.
        if (!googleAvailable && bindLoginType == AccountType.GOOGLE_PLAY_GAME) {
            usableBindLoginType = AccountType.DEVICE;
        }

        // step two: find the final login type to use.
        if (AccountType.isValid(usableBindLoginType)) {
            // a valid bind type is used to login
            lastLoginType = bindLoginType;
        } else if (!AccountType.isValid(lastLoginType)) {
            // the bind type and the lastLoginType are invalid,
            // fall back to the bind type if valid, else to device.
            if (AccountType.isValid(bindLoginType)) {
                lastLoginType = usableBindLoginType;
            } else {
                lastLoginType = AccountType.DEVICE;
            }
        }
        // 如果没有google服务，登录改成device
        if (!googleAvailable && lastLoginType == AccountType.GOOGLE_PLAY_GAME) {
            // Step two copies bindLoginType, not the usable type, so GOOGLE_PLAY_GAME can reach
            // this point. For example, GOOGLE_PLAY with the client id set but no Play services
            // gives GOOGLE_PLAY_GAME there and DEVICE here.
            lastLoginType = AccountType.DEVICE;
        }

        // 决定登录后要绑定的账号类型
        if (AccountType.DEVICE != lastLoginType || !AccountType.isValid(bindLoginType)) {
            // The bind type stays as it is only for a DEVICE login with a valid bindLoginType.
            // Otherwise it becomes the usable type for a DEVICE login with a valid usable type or
            // for an UNKNOWN login, and the login type in every other case. For OPPO, with
            // OPPO_NET valid, both end up as OPPO_NET.
            if (AccountType.DEVICE == lastLoginType && AccountType.isValid(usableBindLoginType) || lastLoginType == AccountType.UNKNOWN) {
                bindLoginType = usableBindLoginType;
            } else {
                bindLoginType = lastLoginType;
            }
        }

        // step three: use the lastLoginType to login
        LogUtil.e("finalBindLoginType:" + bindLoginType);

        // The login passes bind false and no params. The computed bind type reaches LoginManager2
        // only through LoginDeviceCallback, after a failed first attempt falls back to a device
        // login.
        LoginManager2.getInstance().loginAdditionAccount(activity, lastLoginType, false, null, new LoginAdditionCallback(this, completer, startInfo, activity, googleAvailable, bindLoginType));
    }

    @Override
    protected boolean handleError(AutoLoginRequest startInfo, BranelinSDKError error) {
        // Returning false makes InitCheckRunnable fail the task with 10022 on any init error.
        return false;
    }

    @Override
    public String getTaskName() {

        return "CmdLogin";
    }
}
