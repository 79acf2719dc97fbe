/*
 * Public entry point for login, account linking, verification codes, logout, password reset and
 * token checks. Nearly every method wraps its arguments in a request object, starts a task class
 * through AbstractTask.startTask, and converts the TaskResult in the task callback. Logins turn
 * the returned GameAccount into a BranelinSDKAccessToken inside a BranelinSDKLoginResult, links
 * drop the account and report an empty LinkResult, and string tasks pass their string through. A
 * null callback is skipped in every task callback. fetchCurrentLinkedAccount instead reads
 * AccountCache directly, and mobileRepetitionClick is the only mutable state shared between calls.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.util.StringUtil;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.MobileAuthCodeTask;
import com.branelin.sdk.commond.task.EmailAuthCodeTask;
import com.branelin.sdk.commond.task.FacebookLoginTask;
import com.branelin.sdk.commond.task.WxLoginTask;
import com.branelin.sdk.commond.task.LogoutTask;
import com.branelin.sdk.commond.task.LinkSecondaryPlatformTask;
import com.branelin.sdk.commond.task.LinkFacebookTask;
import com.branelin.sdk.commond.task.LinkGooglePlayGameTask;
import com.branelin.sdk.commond.task.LinkAccountTask;
import com.branelin.sdk.commond.task.ValidateTokenTask;
import com.branelin.sdk.commond.task.LinkWeChatTask;
import com.branelin.sdk.commond.task.LoginDeviceTask;
import com.branelin.sdk.commond.task.LoginTypeTask;
import com.branelin.sdk.commond.task.GoogleLoginTask;
import com.branelin.sdk.commond.task.PhoneCodeLoginTask;
import com.branelin.sdk.commond.task.OppoLoginTask;
import com.branelin.sdk.commond.task.VisitorLoginTask;
import com.branelin.sdk.commond.task.LoginTask;
import com.branelin.sdk.commond.task.ModifyPasswordWithEmailTask;

import auth.AutoLoginRequest;
import auth.EmailAuthRequest;
import auth.LinkStartInfo;
import auth.LoginParams;
import auth.TokenStartInfo;

import app.account.Account;
import app.account.LoginManager2;

import account.cache.AccountCache;
import account.cache.GameAccount;

import app.json.JsonDispatcher;

import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

public class BranelinSDKLoginManager implements IPublic {
    /**
     * Holder idiom: the instance is created the first time getInstance touches InstanceHolder, and
     * JVM class initialization runs that only once.
     */
    private static class InstanceHolder {
        static BranelinSDKLoginManager instance = new BranelinSDKLoginManager();
    }

    /**
     * Every caller shares this single instance, and with it the mobileRepetitionClick flag.
     */
    public static BranelinSDKLoginManager getInstance() {
        return InstanceHolder.instance;
    }

    private BranelinSDKLoginManager() {

    }

    public void autoLoginAndLink(final Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Without a preferred type, Unknow's name "UNKNOW" is sent as the auto-login type.
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    public void autoLoginAndLink(final Activity activity, BranelinSDKAccountType type, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // The type reaches the request only as its name string; for example, Facebook becomes
        // "FACEBOOK".
        AbstractTask.startTask(LoginTask.class, new AutoLoginRequest(activity).withType(type.getName()), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                // On success the account goes through BranelinSDKAccessToken.parse, which returns
                // null for a null account, so the login result would then carry a null token.
                if (result.hasError()) {
                    if (callback != null) {
                        callback.failure(result.getError());
                    }
                } else {
                    if (callback != null) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    }
                }
            }
        });

    }

    public void autoLoginAndLinkWithFacebookPriority(final Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithFacebookPriority");
        // The three priority variants differ only in the log line and the type passed on:
        // Facebook, Google (name "GOOGLE_PLAY_GAME") or WeChat.
        autoLoginAndLink(activity, BranelinSDKAccountType.Facebook, callback);
    }

    public void autoLoginAndLinkWithGooglePlayPriority(final Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
    }

    public void autoLoginAndLinkWithWeChatPriority(final Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback);
    }

    public void fetchCurrentLinkedAccount(final Context context, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        fetchCurrentLinkedAccount(context, null, callback);
    }

    public void fetchCurrentLinkedAccount(final Context context, FetchLinkedAccountRequest request, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        // Synchronous: no task runs, the linked accounts come from the cached current account, and
        // the callback is invoked before this method returns.
        GameAccount account = AccountCache.getInstance(context).getCurrentAccount();

        if (account != null) {
            BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
            JsonDispatcher.dispatch(linkedAccount, account);
            // The linked accounts are parsed again from the cached account on every call, so the
            // result is a snapshot that later links do not update.
            callback.success(new FetchLinkedAccountResult(linkedAccount));
        } else {
            // With no current account, the caller gets error code 10021 with the message
            // "notLogin".
            callback.failure(BranelinSDKError.newBuilder(10021).setMessage("notLogin").build());
        }

    }

    public void fetchEmailAuthCode(String email, final BranelinSDKCallback<String> callback) {
        // The email request is built with a null context and only the address set, and the task's
        // string result reaches the callback unchanged.
        AbstractTask.startTask(EmailAuthCodeTask.class, new EmailAuthRequest(null, false, null, email), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(result.getResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void fetchMobileAuthCode(Context context, String mobile, final BranelinSDKCallback<String> callback) {
        // The phone number goes in LinkStartInfo's third argument, with the flag false and no
        // active code.
        AbstractTask.startTask(MobileAuthCodeTask.class, new LinkStartInfo(context, false, mobile, null), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(result.getResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public BranelinSDKAccountType lastLoginType(Context context) {
        // There are three outcomes: null when no last login type is recorded or its name is blank,
        // the matching constant for a known name, and Unknow for any other name. This lets callers
        // tell a missing type from an unrecognized one.
        Account.AccountType type = LoginManager2.getInstance().getLastLoginType(context);
        String nameStr = null;
        if (type == null) {
            nameStr = null;
        } else {
            nameStr = type.getName();
        }

        // Only a non-blank name reaches parse, which turns any unrecognized name into Unknow
        // rather than null.
        if (!StringUtil.isBlank(nameStr)) {
            return BranelinSDKAccountType.parse(nameStr);
        }
        return null;
    }

    public void linkEmail(final Context context, LinkWithEmailRequest linkWithEmailRequest, final BranelinSDKCallback<LinkResult> callback) {
        EmailAuthRequest request = null;
        if (linkWithEmailRequest != null) {
            // The second argument is true whenever a code object is present, even an empty string,
            // because no blank check runs here as it does in loginWithEmail.
            request = new EmailAuthRequest(context, linkWithEmailRequest.getCode() != null, null, linkWithEmailRequest.getEmail());
            request.setPassword(linkWithEmailRequest.getPassword());
            request.setCode(linkWithEmailRequest.getCode());
        } else {
            // A null request still starts the task, with no email, password or code.
            request = new EmailAuthRequest(context, false, null, null);
        }
        // The linked GameAccount from the task is not returned; success carries an empty
        // LinkResult.
        AbstractTask.startTask(LinkSecondaryPlatformTask.class, request, new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new LinkResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void linkFacebook(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkFacebook(context, null, callback);
    }

    public void linkFacebook(final Context context, LinkRequest linkRequest, final BranelinSDKCallback<LinkResult> callback) {
        // The task receives only the context wrapped in a CommandRequest, and success carries a
        // new empty LinkResult.
        AbstractTask.startTask(LinkFacebookTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new LinkResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void linkGooglePlayGame(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkGooglePlayGame(context, null, callback);
    }

    public void linkGooglePlayGame(final Context context, LinkRequest linkRequest, final BranelinSDKCallback<LinkResult> callback) {
        // Same shape as linkFacebook: a context-only CommandRequest and an empty LinkResult on
        // success.
        AbstractTask.startTask(LinkGooglePlayGameTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new LinkResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void linkMobile(Context context, LinkWithMobileRequest linkWithMobileRequest, final BranelinSDKCallback<LinkResult> callback) {
        LinkStartInfo info = null;
        if (linkWithMobileRequest != null) {
            // Here the flag argument is whether a code was supplied, and the active-code slot is
            // always null; the code itself is set afterwards.
            info = new LinkStartInfo(context, linkWithMobileRequest.getCode() != null, linkWithMobileRequest.getPhoneNumber(), null);
            info.setCode(linkWithMobileRequest.getCode());
        } else {
            info = new LinkStartInfo(context, false, null, null);
        }

        AbstractTask.startTask(LinkAccountTask.class, info, new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new LinkResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void linkWeChat(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkWeChat(context, null, callback);
    }

    public void linkWeChat(final Context context, LinkRequest linkRequest, final BranelinSDKCallback<LinkResult> callback) {
        // Same shape as the other platform links, started with LinkWeChatTask.
        AbstractTask.startTask(LinkWeChatTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new LinkResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithDevice(final Context context, LoginWithDeviceRequest loginWithDeviceRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        // A null request defaults to isCreate false and a null active code, and the Facebook,
        // Google, Oppo, visitor and WeChat logins repeat these defaults.
        isCreate = loginWithDeviceRequest == null ? false : loginWithDeviceRequest.isCreateAccount();

        String activeCode = loginWithDeviceRequest == null ? null : loginWithDeviceRequest.getActiveCode();

        AbstractTask.startTask(LoginDeviceTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // parse also reads LoginManager2's current account and last login type to
                        // pick the nickname, so the token reflects that state at callback time.
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithEmail(final Context context, LoginWithEmailRequest loginWithEmailRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        EmailAuthRequest request = null;
        if (loginWithEmailRequest != null) {

            // Blank codes become null so that the flag below is false. For example, a code of "  "
            // is cleared and the request is built with false and a null code. This also changes
            // the caller's request object.
            if (StringUtil.isBlank(loginWithEmailRequest.getCode())) {
                loginWithEmailRequest.setCode(null);
            }

            // The request's active code is passed here, which linkEmail never does.
            request = new EmailAuthRequest(context, loginWithEmailRequest.getCode() != null, loginWithEmailRequest.getActiveCode(), loginWithEmailRequest.getEmail());
            request.setCode(loginWithEmailRequest.getCode());
            request.setPassword(loginWithEmailRequest.getPassword());
        } else {
            request = new EmailAuthRequest(context, false, null, null);
        }

        // Email login is started with LoginTypeTask, using the EmailAuthRequest built above.
        AbstractTask.startTask(LoginTypeTask.class, request, new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithFacebook(final Context context, LoginWithFacebookRequest loginWithFacebookRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        isCreate = loginWithFacebookRequest == null ? false : loginWithFacebookRequest.isCreateAccount();

        String activeCode = loginWithFacebookRequest == null ? null : loginWithFacebookRequest.getActiveCode();
        // Same defaults and result handling as loginWithDevice, started with FacebookLoginTask.
        AbstractTask.startTask(FacebookLoginTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithGooglePlayGame(final Context context, LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        isCreate = loginWithGooglePlayGameRequest == null ? false : loginWithGooglePlayGameRequest.isCreateAccount();

        String activeCode = loginWithGooglePlayGameRequest == null ? null : loginWithGooglePlayGameRequest.getActiveCode();

        // Same defaults and result handling, started with GoogleLoginTask.
        AbstractTask.startTask(GoogleLoginTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    /**
     * Guard flag for loginWithMobile. It is set before the task starts and cleared in the task's
     * onFinish after the callback runs, whether the login succeeds or fails.
     */
    private boolean mobileRepetitionClick = false;

    public void loginWithMobile(final Context context, LoginWithMobileRequest loginWithMobileRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // ignore repeated requests while a mobile login is still running
        if (mobileRepetitionClick) {
            // A rejected call returns without invoking its callback, so the caller gets no
            // response for the duplicate.
            return;
        }
        mobileRepetitionClick = true;
        LinkStartInfo info = null;
        if (loginWithMobileRequest != null) {
            // Unlike linkMobile, the second argument here is isCreateAccount and the active code
            // is passed; the one-click flag is copied as well.
            info = new LinkStartInfo(context, loginWithMobileRequest.isCreateAccount(), loginWithMobileRequest.getPhoneNumber(), loginWithMobileRequest.getActiveCode());
            info.setCode(loginWithMobileRequest.getCode());
            info.setOneClickLogin(loginWithMobileRequest.getIsOneClickLogin());
        } else {
            info = new LinkStartInfo(context, false, null, null);
        }

        AbstractTask.startTask(PhoneCodeLoginTask.class, info, new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
                // The flag is cleared only after the callback returns, so a new loginWithMobile
                // issued from inside that callback is still ignored.
                mobileRepetitionClick = false;
            }
        });


    }

    public void loginWithOppoNet(final Context context, LoginWithOppoNetRequest loginWithOppoNetRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        isCreate = loginWithOppoNetRequest == null ? false : loginWithOppoNetRequest.isCreateAccount();

        String activeCode = loginWithOppoNetRequest == null ? null : loginWithOppoNetRequest.getActiveCode();

        // Same defaults and result handling, started with OppoLoginTask.
        AbstractTask.startTask(OppoLoginTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithVisitor(final Context context, LoginWithVisitorRequest loginWithVisitorRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        isCreate = loginWithVisitorRequest == null ? false : loginWithVisitorRequest.isCreateAccount();

        String activeCode = loginWithVisitorRequest == null ? null : loginWithVisitorRequest.getActiveCode();

        // Same defaults and result handling, started with VisitorLoginTask.
        AbstractTask.startTask(VisitorLoginTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithWeChat(final Context context, LoginWithWeChatRequest loginWithWeChatRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreate = false;
        isCreate = loginWithWeChatRequest == null ? false : loginWithWeChatRequest.isCreateAccount();

        String activeCode = loginWithWeChatRequest == null ? null : loginWithWeChatRequest.getActiveCode();

        // Same defaults and result handling, started with WxLoginTask.
        AbstractTask.startTask(WxLoginTask.class, new LoginParams(context, isCreate, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getResult())));
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void logout(Context context, final BranelinSDKCallback<String> callback) {
        // The task's string result is passed to the callback as is; this method itself clears no
        // cached account.
        AbstractTask.startTask(LogoutTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(result.getResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void resetPasswordWithEmail(Context context, String email, String password, String code, final BranelinSDKCallback<String> callback) {
        // Unlike linkEmail and loginWithEmail, the flag is always false here, even though a code
        // is set.
        EmailAuthRequest request = new EmailAuthRequest(context, false, null, email);
        request.setPassword(password);
        request.setCode(code);
        AbstractTask.startTask(ModifyPasswordWithEmailTask.class, request, new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // Success reports the fixed string "success" instead of the task's result.
                        callback.success("success");
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void verifySessionToken(Context context, String sessionToken, final BranelinSDKCallback<String> callback) {
        // The token and context travel in a TokenStartInfo, and the task's string result reaches
        // the callback unchanged.
        AbstractTask.startTask(ValidateTokenTask.class, new TokenStartInfo(context, sessionToken), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(result.getResult());
                    } else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

}
