/*
 * Runs visitor login: login and silentLogin both log an event with their isSilently flag and then
 * start the same VisitorLoginTask. The task returns a visitor id that is kept in preferences, and
 * startVisitorLogin wraps that id in a VisitorCredential for the caller. Logout only logs an event
 * and reports success.
 */
package app.visitor;

import android.app.Activity;

import com.base.device.FingerInfo;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.TouristIdFinder;

import app.account.LoginHandler;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.util.HashMap;
import java.util.UUID;

/**
 * 游客登录逻辑
 */

public class VisitorLoginManager extends LoginHandler<VisitorCredential> {
    private VisitorLoginManager() {
    }

    /**
     * Creates the single instance on first call and returns it afterwards.
     */
    public static VisitorLoginManager getInstance() {
        if (instance == null) {
            instance = new VisitorLoginManager();
        }
        return instance;
    }

    private static VisitorLoginManager instance;

    /**
     * 登录接口
     */
    @Override
    public void login(final Activity context, final LoginCallback<VisitorCredential> callback) {
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin",
                new HashMap() {{
                    put("isSilently", false);
                }},
                new BranelinSDKModuleInfo("sdk", "login")
        );
        startVisitorLogin(context, callback);
    }

    /**
     * 静默登录接口
     */
    @Override
    public void silentLogin(final Activity context, final LoginCallback<VisitorCredential> callback) {
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin",
                new HashMap() {{
                    put("isSilently", true);
                }},
                new BranelinSDKModuleInfo("sdk", "login")
        );
        startVisitorLogin(context, callback);
    }

    //登出接口
    @Override
    public void logout(final Activity context, final LogoutCallback callback) {
        // Keeps no session state, so there is nothing to clear and success is reported at once.
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A null callback discards the result; on success the task's uid becomes the credential's
     * token and account id.
     */
    private void startVisitorLogin(final Activity context, final LoginCallback<VisitorCredential> callback) {
        AbstractTask.startTask(VisitorLoginTask.class, new CommandRequest(context), new AbstractTask.TaskCallback<VisitorResult>() {
            @Override
            public void onFinish(TaskResult<VisitorResult> result) {
                if (callback == null) {
                    return;
                }
                if (result.hasError()) {
                    callback.onFail(result.getError());
                } else {
                    callback.onSuccess(new VisitorCredential(context, result.getResult().getUid()));
                }
            }
        });
    }

    private static class VisitorResult {
        private String uid;

        public VisitorResult(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }


    /**
     * Every visitor task reports this same base class to SingleTask, not its own subclass.
     */
    public abstract static class BaseVisitorTask<StartInfo extends CommandRequest, FinishMessage>
            extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return BaseVisitorTask.class;
        }
    }


    /**
     * 游客登录实际task
     */
    public static class VisitorLoginTask extends BaseVisitorTask<CommandRequest, VisitorResult> {
        private String puid;

        private String generatePuid() {
            // A random UUID without its four dashes, which leaves 32 hex characters.
            String puid = java.util.UUID.randomUUID().toString().replace("-", "");
            LogUtil.d("VisitorLoginManager---getPuid");
            return puid;
        }

        /**
         * Resolves the visitor id in three cases. A stored id is reused as is. If no id is stored
         * and the lookup flag is unset, the id is looked up remotely by Android id. If no id is
         * stored but the flag is set, a fresh id is generated and saved.
         */
        @Override
        protected void doExecute(final CommandRequest request, final AbstractTask<CommandRequest, VisitorResult>.TaskCompleter completer) {
            // Both context checks fail with code 4; the second puts the context's class name in
            // the message.
            if (request.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setMessage("contextEmpty")
                        .setDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(request.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4)
                        .setMessage("contextNotActivity:" + request.getContext().getClass().getName())
                        .setDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            BranelinSDKModuleInfo moduleInfo = new BranelinSDKModuleInfo("sdk", "wechatlogin");
            BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", moduleInfo);

            // A blank string here means no visitor id has been saved on this device yet.
            puid = PreferencesUtil.getString(request.getContext(), "login_visitor_uuid");
            boolean findCode = PreferencesUtil.getBoolean(request.getContext(), "is_find_visitor_id");
            if (StringUtil.isBlank(puid)) {
                // The remote lookup is tried until it succeeds once; after that the flag stays
                // true, so a lost id is regenerated locally and not looked up again.
                if (!findCode) {
                    new TouristIdFinder().findTourist(FingerInfo.getFinger(request.getContext()).getAndroid_id(request.getContext()), new TouristIdFinder.TouristCallback() {
                        @Override
                        public void onSuccess(String puid) {
                            LogUtil.d("CmdFindTourist---onSuccess");
                            // A blank lookup answer still counts as a finished lookup; a new id is
                            // generated, and both it and the flag are saved.
                            if (StringUtil.isBlank(puid)) {
                                VisitorLoginTask.this.puid = generatePuid();
                            } else {
                                VisitorLoginTask.this.puid = puid;
                            }
                            PreferencesUtil.putString(request.getContext(), "login_visitor_uuid", VisitorLoginTask.this.puid);
                            PreferencesUtil.putBoolean(request.getContext(), "is_find_visitor_id", true);
                            completer.finish(new VisitorResult(VisitorLoginTask.this.puid));
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            // Nothing is saved on failure, so the next login attempt repeats the
                            // lookup.
                            completer.fail(error);
                        }
                    });
                } else {
                    // Only the id is saved here; the flag is already true.
                    puid = generatePuid();
                    PreferencesUtil.putString(request.getContext(), "login_visitor_uuid", puid);
                    completer.finish(new VisitorResult(puid));
                }
            } else {
                completer.finish(new VisitorResult(puid));
            }

        }

        @Override
        public String getTaskName() {
            return null;
        }
    }
}
