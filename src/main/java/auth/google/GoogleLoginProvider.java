/*
 * Google sign-in and sign-out for the SDK account layer, run as tasks. login and silentLogin start
 * an AuthTask through startLoginTask; the task checks that the context is an Activity, logs an
 * event, then calls trySilentSignIn or signInWithFallback, and the outcome comes back as a
 * LoginResult2 that startLoginTask turns into onSuccess, onFail or onCancel. Interactive sign-in
 * stores a wrapper in pendingCallback, launches the Google sign-in intent and receives the result
 * in handleActivityResult, which consumes and clears that field, so it must follow launchSignIn.
 * logout runs GoogleLogoutTask, which signs out through a client built from the configured client
 * id.
 */
package auth.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.account.LoginHandler;
import app.sdkinfo.SdkInfo;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.util.HashMap;

public class GoogleLoginProvider extends LoginHandler<GoogleAuthInfo> {
    /**
     * Set by launchSignIn and read then cleared by handleActivityResult; a second launchSignIn
     * before the result arrives replaces the earlier wrapper.
     */
    LoginCallback<GoogleAuthInfo> pendingCallback = null;

    static class GoogleLoginRequest extends CommandRequest {
        public GoogleLoginRequest(Context context) {
            this(context, false);
        }

        boolean silent = false;

        public boolean getSilent() {
            return silent;
        }

        public GoogleLoginRequest(Context context, boolean silent) {
            super(context);
            // The false initializer on the field runs right after super(context), so this
            // assignment decides the final value.
            this.silent = silent;
        }
    }

    /**
     * Task result holding either an account, possibly null, or the cancelled flag; startLoginTask
     * checks cancelled first, so a cancelled result never reaches onSuccess.
     */
    private static class LoginResult2 {
        GoogleSignInAccount account;
        boolean cancelled = false;

        public GoogleSignInAccount getAccount() {
            return account;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public LoginResult2 withAccount(GoogleSignInAccount account) {
            this.account = account;
            return this;
        }

        public LoginResult2 withCancelled(boolean isCancelled) {
            this.cancelled = isCancelled;
            return this;
        }
    }

    /**
     * Login task started by startLoginTask; the request passed in must be a GoogleLoginRequest,
     * since doExecute casts it.
     */
    public static class AuthTask extends GoogleLoginTaskBase {

        @Override
        public String getTaskName() {
            return "GoogleLoginTask";
        }

        @Override
        protected void doExecute(final CommandRequest commandRequest,
                                 final AbstractTask.TaskCompleter completer) {
            runLogin((GoogleLoginRequest) commandRequest, completer);
        }
        /**
         * 登录流程：静默登录和一般登录都执行登录回调直接返回
         */
        protected void runLogin(final GoogleLoginRequest commandRequest, final AbstractTask<GoogleLoginRequest, LoginResult2>.TaskCompleter completer) {
            // Both context checks fail with code 4 before any sign-in work, the second naming the
            // actual class, e.g. reason contextNotActivity:android.app.Application for an
            // application context.
            if (commandRequest.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4).
                        reason("contextEmpty").
                        domain("SDKErrorDomainSDKClient").
                        build());
                return;
            }
            if (!(commandRequest.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4).
                        reason("contextNotActivity:" + commandRequest.getContext().getClass().getName()).
                        domain("SDKErrorDomainSDKClient").
                        build());
                return;
            }

            // Records an SDK_GoogleLogin event carrying the silent flag before branching, so both
            // paths are logged.
            BranelinSDKEvents.logSDKInfo("SDK_GoogleLogin", new HashMap() {
                {
                    put("isSilently", commandRequest.getSilent());
                }
            }, new BranelinSDKModuleInfo("sdk","googlelogin"));

            //非静默登录流程
            if (!commandRequest.getSilent()) {
            	// Interactive path: each callback outcome maps to a LoginResult2 or a task
            	// failure; a null GoogleAuthInfo becomes a result with a null account rather than
            	// a failure.
            	GoogleLoginProvider.getInstance().signInWithFallback((Activity) commandRequest.getContext(), new LoginCallback<GoogleAuthInfo>() {
                    @Override
                    public void onSuccess(GoogleAuthInfo result) {
                        GoogleSignInAccount account = result != null ? result.getAccount() : null;
                        completer.finish(new LoginResult2().withAccount(account));
                    }

                    @Override
                    public void onFail(BranelinSDKError e) {
                        // Errors from signInWithFallback pass through unchanged as the task's
                        // failure.
                        completer.fail(e);
                    }

                    @Override
                    public void onCancel() {
                        completer.finish(new LoginResult2().withCancelled(true));
                    }
                });
            } else {
            	// Silent path: trySilentSignIn reports failure for every context, so this branch
            	// finishes the task through completer.fail with a 10017 error.
            	GoogleLoginProvider.getInstance().trySilentSignIn((Activity) commandRequest.getContext(),
                        new LoginCallback<GoogleAuthInfo>() {
                            @Override
                            public void onSuccess(GoogleAuthInfo result) {
                                GoogleSignInAccount account = result != null ? result.getAccount() : null;
                                completer.finish(new LoginResult2().withAccount(account));
                            }

                            @Override
                            public void onFail(BranelinSDKError e) {
                                completer.fail(e);
                            }

                            @Override
                            public void onCancel() {
                                completer.finish(new LoginResult2().withCancelled(true));
                            }
                        });
            }

        }
    }
    /**
     * Logout task; its request context is cast to Activity, so callers must pass an Activity, as
     * logout does with its Activity parameter.
     */
    public static class GoogleLogoutTask extends GoogleLoginTaskBase<CommandRequest, Object> {
        @Override
        protected void doExecute(CommandRequest commandRequest, final AbstractTask<CommandRequest, Object>.TaskCompleter completer) {
            GoogleLoginProvider.getInstance().logoutGoogle((Activity) commandRequest.getContext(), new LogoutCallback() {
                @Override
                public void onSuccess() {
                    // Logout has no payload, so the task finishes with null.
                    completer.finish(null);
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    completer.fail(e);
                }
            });
        }

        @Override
        public String getTaskName() {
            return "GoogleLogoutTask";
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static GoogleLoginProvider instance = new GoogleLoginProvider();
    }

    public static GoogleLoginProvider getInstance() {
        return InstanceHolder.instance;
    }

    private GoogleLoginProvider() {
    }

    @Override
    public void login(Activity context, LoginCallback<GoogleAuthInfo> callback) {
        startLoginTask(context, false, callback);
    }

    @Override
    public void silentLogin(Activity context, LoginCallback<GoogleAuthInfo> callback) {
        startLoginTask(context, true, callback);
    }

    @Override
    public void logout(Activity context, LogoutCallback logoutCallback) {
        // Runs the logout task and maps its result: an error goes to onFail, anything else to
        // onSuccess; with a null callback the result is ignored.
        AbstractTask.startTask(GoogleLogoutTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<Object>() {
            @Override
            public void onFinish(TaskResult<Object> result) {
                if (logoutCallback == null) return;
                if (result.hasError()) {
                    logoutCallback.onFail(result.getError());
                } else {
                    logoutCallback.onSuccess();
                }
            }
        });
    }

    private void startLoginTask(Activity context, boolean isSilentLogin, final LoginCallback<GoogleAuthInfo> callback) {
        // Shared by login and silentLogin; the silent flag travels in the GoogleLoginRequest to
        // AuthTask.runLogin.
        AbstractTask.startTask(AuthTask.class, new GoogleLoginRequest(context, isSilentLogin), new AbstractTask.TaskCallback<LoginResult2>() {
            @Override
            public void onFinish(TaskResult<LoginResult2> result) {
                if (callback == null) return;

                // Order matters: errors first, then cancellation, then success; success wraps the
                // account even when it is null, so a GoogleAuthInfo may carry no account.
                if (result.hasError()) {
                    callback.onFail(result.getError());
                } else if (result.getResult().isCancelled()) {
                    callback.onCancel();
                } else {
                    GoogleSignInAccount account = result.getResult().getAccount();
                    callback.onSuccess(new GoogleAuthInfo(account));
                }
            }
        });
    }

    /**
     * 静默登录已禁用，总是以失败回调返回
     */
    private void trySilentSignIn(final Activity context, final LoginCallback<GoogleAuthInfo> callback) {

        // Null-safe wrapper so the failure reports below need no separate check on callback.
        LoginCallback<GoogleAuthInfo> callback1 = new LoginCallback<GoogleAuthInfo>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onSuccess(GoogleAuthInfo info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        };

        // A null context gets reason silentSignInGoogleFail_ActivityNull and every other context
        // gets silentSignInGoogleFail_disable, both with code 10017, and no Google call is made.
        if (context == null) {
            // 当 context 为 null 时，禁止静默登录
            callback1.onFail(BranelinSDKError.newBuilder(10017)
                    .reason("silentSignInGoogleFail_ActivityNull")
                    .domain("SDKErrorDomainSDKClient")
                    .build());

            return;
        }

        callback1.onFail(BranelinSDKError.newBuilder(10017)
                .reason("silentSignInGoogleFail_disable")
                .domain("SDKErrorDomainSDKClient")
                .build());
    }

    /**
     * Tries silent sign-in first and falls back to the sign-in screen on failure or cancellation;
     * since trySilentSignIn only reports failures, a non-null activity always reaches
     * launchSignIn, while a null activity returns without calling back.
     */
    private void signInWithFallback(final Activity activity, final LoginCallback<GoogleAuthInfo> callback) {
        if (activity == null) {
            return;
        }

        if (activity instanceof Activity) {
            trySilentSignIn(activity, new LoginCallback<GoogleAuthInfo>() {
                @Override
                public void onSuccess(GoogleAuthInfo result) {
                    LogUtil.d("testLoggoogleLogin silent onSucceed");
                    // On success the Games popups are attached to this activity before the caller
                    // is told.
                    if (result != null) {
                    	LogUtil.d("testLoggoogleLogin showGoogleLoginTips");
                        showPopupViews(activity, result.getAccount());
                    }
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    LogUtil.d("testLoggoogleLogin silent onFail");
                    launchSignIn(activity, callback);
                }

                @Override
                public void onCancel() {
                    LogUtil.d("testLoggoogleLogin silent onCancel");
                    launchSignIn(activity, callback);
                }
            });
        }
    }

    /**
     * Wraps the caller's callback into pendingCallback before anything else, so both the
     * configuration failure below and the later activity result pass through the same wrapper,
     * which attaches Games popups on success.
     */
    private void launchSignIn(final Activity activity, final LoginCallback<GoogleAuthInfo> originalCallback) {
        pendingCallback = new LoginCallback<GoogleAuthInfo>() {
            @Override
            public void onSuccess(GoogleAuthInfo result) {
                if (result != null) {
                	LogUtil.d("testLoggoogleLogin showGoogleLoginTips 1");
                    showPopupViews(activity, result.getAccount());
                }
                if (originalCallback != null) {
                    originalCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                if (originalCallback != null) {
                    originalCallback.onFail(e);
                }
            }

            @Override
            public void onCancel() {
                if (originalCallback != null) {
                    originalCallback.onCancel();
                }
            }
        };

        GoogleSignInClient signInClient = createSignInClient(activity);
        // A null client means a null activity or no configured client id, reported as 10028 with
        // reason Google Game ConfigError.
        if (signInClient == null) {
            pendingCallback.onFail(BranelinSDKError.newBuilder(10028)
                    .reason("Google Game ConfigError")
                    .domain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        // 登录结果通过 handleActivityResult 交给 pendingCallback
        Intent signInIntent = signInClient.getSignInIntent();
        // ActivityLauncher hands the result to this callback, which replays it through
        // handleActivityResult with request code 111111 so it passes that method's request-code
        // check.
        ActivityLauncher launcher = ActivityLauncher.attach(activity);
        launcher.launch(signInIntent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                GoogleLoginProvider.getInstance().handleActivityResult(activity, 111111, resultCode, data);
            }
        });
    }

    /**
     * Binds the account's Games client popups to the activity's decor view; a null activity only
     * logs.
     */
    private void showPopupViews(Activity context, GoogleSignInAccount account) {
        if (context == null) {
        	LogUtil.d("testLoggoogleLogin showGoogleLoginTips context empty");
            return;
        }
        LogUtil.d("testLoggoogleLogin showGoogleLoginTips show");
        Games.getGamesClient(context, account).setViewForPopups(context.getWindow().getDecorView());
    }

    /**
     * A null activity fails with code 4 before the SDK_GoogleLogout event is logged; otherwise the
     * client's signOut task reports success or a 10017 failure.
     */
    private void logoutGoogle(Activity context, final LogoutCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(4)
                        .reason("activity null")
                        .domain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }

        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout", new BranelinSDKModuleInfo("sdk","googlelogin"));

        GoogleSignInClient signInClient = createSignInClient(context);
        if (signInClient != null) {
            // Passing the activity to addOnCompleteListener scopes the listener to that activity's
            // lifecycle, as the Tasks API defines for activity-scoped listeners.
            signInClient.signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    boolean logoutState = task.isSuccessful();
                    if (callback != null) {
                        if (logoutState) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(BranelinSDKError.newBuilder(10017)
                                    .reason("GooglePlayGamesLogoutFail")
                                    .domain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }
                }
            });

        } else {
            // No client, for example because the client id is blank, fails with reason
            // GooglePlayGamesLogoutFailGoogleSignInClientEmpty.
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10017)
                        .reason("GooglePlayGamesLogoutFailGoogleSignInClientEmpty")
                        .domain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
    }

    // region Util Methods

    private boolean hasAlreadySignedIn(Context context) {
        // True only when Google Sign-In has a last signed-in account cached for this context; a
        // null context counts as not signed in.
        if (context == null) {
            return false;
        }
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Returns null for a null activity or missing configuration; launchSignIn and logoutGoogle
     * each turn that null into their own error.
     */
    private GoogleSignInClient createSignInClient(Activity context) {
        if (context == null) {
            return null;
        }


        GoogleSignInOptions gso = buildSignInOptions(context);
        if (gso == null) {
            return null;
        }

        return GoogleSignIn.getClient(context, gso);
    }

    private GoogleSignInOptions buildSignInOptions(Context context) {
        // The client id comes from SdkInfo with an empty default, so a missing key and a blank
        // value both yield null options.
        String webClientId = SdkInfo.getStringOrDefault(SdkInfo.SdkInfoKey.KEY_GOOGLE_PLAY_GAMES_CLIENT_ID, context, "");
        if (StringUtil.isBlank(webClientId)) {
            return null;
        }

        // Games sign-in options extended with the profile and an ID token requested for the
        // configured client id.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestProfile()
                .requestIdToken(webClientId)
                .build();
    }

    /**
     * Returns true when the request code is the one launchSignIn uses, so a host can route other
     * results elsewhere; any other code returns false and leaves pendingCallback untouched.
     */
    public boolean handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        if (requestCode == 111111) {
            // The pending callback is taken and cleared before dispatch, so each launched sign-in
            // is answered at most once and a repeated result finds no callback.
            LoginCallback<GoogleAuthInfo> callback = pendingCallback;
            pendingCallback = null;
            GoogleSignInResult loginResult = null;
            loginResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A missing sign-in result is reported as 10017 with underlying code 0.
            if (loginResult == null) {
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(10017).reason("SignInGoogleOnActivityFailResultIsNull").
                            underlyingCode(0).message("google sign result is null")
                            .domain("SDKErrorDomainSDKClient").build());
                }
                return true;
            }
            if (loginResult.isSuccess()) {
                GoogleSignInAccount account = loginResult.getSignInAccount();

                if (callback != null) {
                    callback.onSuccess(new GoogleAuthInfo(account));
                }

            } else {
                if (callback != null) {
                    int statusCode = loginResult.getStatus().getStatusCode();
                    LogUtil.e("Google---onActivityResult:" + statusCode);

                    //登录流程：取消google验证
                    if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                            || loginResult.getStatus().getStatusCode() == CommonStatusCodes.CANCELED) {
                        callback.onCancel();
                    } else if (statusCode == CommonStatusCodes.NETWORK_ERROR) {
                        String statusMessage = loginResult.getStatus().getStatusMessage();
                        // A null or empty status message is replaced by generated text, where the
                        // error-1 tag marks the network branch.
                        if (statusMessage == null || statusMessage.isEmpty()) {
                            statusMessage = "sign in Google game error-1--" + "statusCode:" + statusCode;
                        }
                        callback.onFail(BranelinSDKError.newBuilder(10018)
                                .reason("SignInGoogleOnActivityFail")
                                .underlyingCode(loginResult.getStatus().getStatusCode())
                                .message(statusMessage)
                                .domain("SDKErrorDomainSDKClient")
                                .build());
                    } else {
                        String statusMessage = loginResult.getStatus().getStatusMessage();
                        // Same fallback tagged error-2, e.g. status 8 gives sign in Google game
                        // error-2--statusCode:8.
                        if (statusMessage == null || statusMessage.isEmpty()) {
                            statusMessage = "sign in Google game error-2--" + "statusCode:" + statusCode;
                        }
                        callback.onFail(BranelinSDKError.newBuilder(10017)
                                .reason("SignInGoogleOnActivityFail")
                                .underlyingCode(loginResult.getStatus().getStatusCode())
                                .message(statusMessage)
                                .domain("SDKErrorDomainSDKClient")
                                .build());
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Base for both tasks; getTaskClass returns this base class for AuthTask and GoogleLogoutTask
     * alike, so SingleTask sees them under one class.
     */
    public abstract static class GoogleLoginTaskBase<StartInfo extends CommandRequest, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return GoogleLoginTaskBase.class;
        }
    }
    //endregion Util Methods
}
