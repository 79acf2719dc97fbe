/*
 * Runs vivo account login through VivoUnionSDK. login and silentLogin both start VivoNetLoginTask
 * with a VivoLoginRequest. The silent flag only goes into the logged event, so both paths
 * otherwise do the same thing. The task registers an account callback on the Activity and then
 * asks the SDK to log in. The callback's outcome, success or cancel, comes back as a
 * VivoLoginResult, which startLoginTask maps onto the caller's LoginCallback.
 */
package app.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.vivo.VivoPayProvider;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.account.LoginHandler;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.util.HashMap;

public class VivoLoginManager extends LoginHandler<VivoCredential> {
    LoginCallback<VivoCredential> callback = null;

    /**
     * The holder class is initialized on the first call, and Java class initialization makes that
     * creation happen exactly once.
     */
    public static VivoLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static VivoLoginManager INSTANCE = new VivoLoginManager();
    }

    /**
     * Checks the outcome in a fixed order: error first, then cancel, then success. A cancelled
     * result has no account, so it must be caught before getAccount is read.
     */
    private void startLoginTask(final Activity context, boolean isSilentLogin, final LoginCallback<VivoCredential> callback) {
        AbstractTask.startTask(VivoNetLoginTask.class, new VivoLoginRequest(context, isSilentLogin), new AbstractTask.TaskCallback<VivoLoginResult>() {
            @Override
            public void onFinish(TaskResult<VivoLoginResult> result) {
                if (callback == null) {
                    return;
                }
                if (result.hasError()) {
                    callback.onFail(result.getError());
                } else if (result.getResult().isCancelled()) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(result.getResult().getAccount());
                }
            }
        });
    }

    @Override
    public void login(Activity context, LoginCallback<VivoCredential> callback) {
        startLoginTask(context, false, callback);
    }

    @Override
    public void silentLogin(Activity context, LoginCallback<VivoCredential> callback) {
        startLoginTask(context, true, callback);
    }

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void logout(Activity context, LogoutCallback callback) {

    }

    /**
     * Every vivo task reports this same base class to SingleTask, not its own subclass.
     */
    public abstract static class BaseVivoTask<StartInfo extends CommandRequest, FinishMessage>
            extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return BaseVivoTask.class;
        }
    }


    /**
     * Starts out not cancelled and with no account; exactly one of the two setters is used per
     * outcome.
     */
    private static class VivoLoginResult {
        boolean cancelled = false;
        VivoCredential account;

        public VivoCredential getAccount() {
            return account;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public VivoLoginResult setAccount(VivoCredential account) {
            this.account = account;
            return this;
        }

        public VivoLoginResult setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }

    }


    static class VivoLoginRequest extends CommandRequest {
        boolean isSilent = false;

        /**
         * Defaults to a non-silent request.
         */
        public VivoLoginRequest(Context context) {
            this(context, false);
        }

        public boolean isSilent() {
            return isSilent;
        }

        public VivoLoginRequest(Context context, boolean isSilent) {
            super(context);
            this.isSilent = isSilent;
        }
    }

    /**
     * Vivo 登录任务
     */
    public static class VivoNetLoginTask extends BaseVivoTask {
        @Override
        protected void doExecute(CommandRequest request, AbstractTask.TaskCompleter completer) {
            VivoLoginRequest loginRequest = (VivoLoginRequest) request;
            performLogin(loginRequest, completer);
        }

        protected void performLogin(final VivoLoginRequest loginRequest, final AbstractTask<VivoLoginRequest, VivoLoginResult>.TaskCompleter completer) {
            // Both context checks fail with code 4 before anything is logged or sent to the vivo
            // SDK.
            if (loginRequest.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setMessage("contextEmpty")
                        .setDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(loginRequest.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setMessage("contextNotActivity:" + loginRequest.getContext().getClass().getName())
                        .setDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            BranelinSDKEvents.logSDKInfo("SDK_VivoNetLogin", new HashMap() {{
                        put("isSilently", loginRequest.isSilent());
                    }},
                    new BranelinSDKModuleInfo("sdk", "vivonetlogin"));
            try {
                // The callback is registered before login is called, so it is already attached to
                // this Activity when login starts.
                VivoUnionSDK.registerAccountCallback((Activity) loginRequest.getContext(), new VivoAccountCallback() {
                    //登录成功回调处理
                    @Override
                    public void onVivoAccountLogin(String username, String uid, String token) {
                        // Also stores the uid in a static field of VivoPayProvider, so later
                        // payment code can read the logged-in user.
                        VivoPayProvider.uid = uid;

                        VivoLoginResult loginResult = new VivoLoginResult();
                        // The SDK's token becomes authToken and its uid becomes openId, and so the
                        // account id.
                        VivoCredential vivoCredential = new VivoCredential(token, uid);
                        loginResult.setAccount(vivoCredential);
                        completer.finish(loginResult);
                    }

                    //用户取消相关回调处理
                    @Override
                    public void onVivoAccountLoginCancel() {
                        VivoLoginResult loginResult = new VivoLoginResult();
                        loginResult.setCancelled(true);
                        completer.finish(loginResult);
                    }

                    @Override
                    public void onVivoAccountLogout(int statusCode) {

                    }
                });
                VivoUnionSDK.login((Activity) loginRequest.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                completer.fail(BranelinSDKError.newBuilder(10040)
                        .setMessage(e.getMessage())
                        .setDomain("SDKErrorDomainSDKClient").build());
            }
        }

        @Override
        public String getTaskName() {
            return "VivoNetLoginTask";
        }
    }
}
