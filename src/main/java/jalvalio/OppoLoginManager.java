/*
 * Runs the game-center SDK login as an asynchronous task and turns its outcome into a
 * JalvaLioToken for the login callback. login and silentLogin differ only in the silent flag,
 * which travels in OppoLoginStart and is only recorded in an analytics event. OppoLoginTask checks
 * the context and calls doLogin; only on its success does it call doGetTokenAndSsoid, and each
 * stage either finishes or fails the task's completer. startLoginTask then maps the TaskResult to
 * onFail, onCancel or onSuccess.
 */
package jalvalio;

import android.app.Activity;
import android.content.Context;

import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import app.account.LoginHandler;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoLoginManager extends LoginHandler<JalvaLioToken> {


    /**
     * Lazy holder idiom: the JVM creates the single instance when OppoLoginHolder is first loaded,
     * which happens on the first getInstance call.
     */
    public static OppoLoginManager getInstance() {
        return OppoLoginHolder.instance;
    }

    private static class OppoLoginHolder {
        static OppoLoginManager instance = new OppoLoginManager();
    }

    LoginCallback<JalvaLioToken> loginCallback = null;

    /**
     * Shared by login and silentLogin. With a null callback the task still runs but its result is
     * dropped. Errors take priority over the cancelled flag, and only a result that is neither
     * failed nor cancelled reaches onSuccess with its token.
     */
    private void startLoginTask(Activity context, boolean isSilence, final LoginCallback<JalvaLioToken> callback) {
        AbstractTask.startTask(OppoLoginTask.class, new OppoLoginStart(context, isSilence), new AbstractTask.TaskCallback<OppoLoginResult>() {
            @Override
            public void onFinish(TaskResult<OppoLoginResult> result) {
                if (callback == null) {
                    return;
                }
                if (result.hasError()) {
                    callback.onFail(result.getError());
                } else {
                    if (result.getResult().isCancelled()) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess(result.getResult().getAuthToken());
                    }
                }
            }
        });
    }

    @Override
    public void login(Activity context, LoginCallback<JalvaLioToken> callback) {
        startLoginTask(context, false, callback);
    }

    @Override
    public void logout(Activity context, LogoutCallback callback) {

    }

    @Override
    public void silentLogin(Activity context, LoginCallback<JalvaLioToken> callback) {
        startLoginTask(context, true, callback);
    }

    public static class OppoLoginTask extends OppoTaskBase {

        @Override
        protected void doExecute(CommandRequest startInfo, AbstractTask.TaskCompleter taskCompleter) {
            loginWithContext((OppoLoginStart) startInfo, taskCompleter);
        }

        protected void loginWithContext(final OppoLoginStart startInfo, final AbstractTask<OppoLoginStart, OppoLoginResult>.TaskCompleter completer) {
            // Both guards fail with error code 4 before any SDK call or analytics event, because
            // doLogin is handed this context. The second guard names the actual class, e.g.
            // contextNotActivity:android.app.Application.
            if (startInfo.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4).message("contextEmpty").domain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4).message(String.format("contextNotActivity:%s", new Object[]{startInfo.getContext().getClass().getName()})).domain("SDKErrorDomainSDKClient").build());
                return;
            }


            // The double-brace HashMap is an anonymous subclass capturing startInfo; it records
            // only whether this attempt is silent.
            BranelinSDKEvents.logSDKInfo("SDK_OppoNetLogin",
                    new HashMap<String, Object>() {{
                        put("isSilently", startInfo.isSilent());
                    }}, new BranelinSDKModuleInfo("sdk", "opponetlogin"));

            try {
                GameCenterSDK.getInstance().doLogin(startInfo.getContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The token is requested only after doLogin reports success; a failure
                        // here is reported as 10038, distinct from 10037 for the login step.
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String data) {
                                String token;
                                String ssoid;
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    token = jsonObject.getString("token");
                                    String encoding = "UTF-8";
                                    try {
                                        // The token is URL-encoded as UTF-8 before being stored,
                                        // e.g. "a b+c" becomes "a+b%2Bc"; if the encoding is
                                        // unsupported, the raw token is kept and the error is
                                        // logged.
                                        token = URLEncoder.encode(token, encoding);
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtil.e("编码错误");
                                        e.printStackTrace();
                                    }
                                    // Read after the token, so a response lacking ssoid still
                                    // fails with 10039 even though the token was already parsed
                                    // and encoded.
                                    ssoid = jsonObject.getString("ssoid");
                                    OppoLoginResult result = new OppoLoginResult();
                                    result.setAuthToken(new JalvaLioToken(token, ssoid));
                                    completer.finish(result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The raw response string becomes the error message, so the
                                    // unparsed payload reaches the caller.
                                    completer.fail(BranelinSDKError.newBuilder(10039).message(data).domain("SDKErrorDomainSDKClient").build());
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                completer.fail(BranelinSDKError.newBuilder(10038).message(s).domain("SDKErrorDomainSDKClient").build());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        completer.fail(BranelinSDKError.newBuilder(10037).message(s).domain("SDKErrorDomainSDKClient").build());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown synchronously while starting doLogin share code 10037 with the
                // asynchronous login failure, carrying the exception's message.
                completer.fail(BranelinSDKError.newBuilder(10037).message(e.getMessage()).domain("SDKErrorDomainSDKClient").build());
            }
        }

        @Override
        public String getTaskName() {
            return "OppoNetLoginTask";
        }
    }


    /**
     * Carries the context (held by CommandRequest) and the silent flag into the task; the
     * one-argument constructor defaults to non-silent.
     */
    static class OppoLoginStart extends CommandRequest {
        boolean silent = false;

        public OppoLoginStart(Context context) {
            this(context, false);
        }

        public boolean isSilent() {
            return silent;
        }

        public OppoLoginStart(Context context, boolean isSilent) {
            super(context);
            silent = isSilent;
        }
    }

    /**
     * Task payload read by startLoginTask; cancelled defaults to false, and authToken is set only
     * by the success path in loginWithContext.
     */
    private static class OppoLoginResult {
        JalvaLioToken authToken;
        boolean cancelled = false;

        public JalvaLioToken getAuthToken() {
            return authToken;
        }


        public boolean isCancelled() {
            return cancelled;
        }

        public OppoLoginResult setAuthToken(JalvaLioToken authToken) {
            this.authToken = authToken;
            return this;
        }

        public OppoLoginResult setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }
    }


    /**
     * getTaskClass returns OppoTaskBase.class rather than the concrete subclass, so every subclass
     * reports the same class to SingleTask.
     */
    public abstract static class OppoTaskBase<StartInfo extends CommandRequest, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return OppoTaskBase.class;
        }
    }

}
