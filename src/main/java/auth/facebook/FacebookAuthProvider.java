/*
 * Runs Facebook login through the app's task framework and turns its outcome into a
 * FacebookAuthInfo for a LoginCallback. login and silentLogin both start a FacebookLoginTask with
 * a LoginStartInfo that carries the Activity and the silent flag. The task reuses a current
 * unexpired access token, ends as cancelled when silent and no such token exists, and otherwise
 * opens the SDK login dialog. The dialog's CallbackManager is stored on the shared singleton so
 * the host Activity can forward activity results through onActivityResult; without that forwarding
 * the registered callback is not reached and the task does not finish. After a dialog login, a
 * Graph "me" request sets the current Profile before the task completes.
 */
package auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.base.util.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import java.util.Arrays;

import org.json.JSONObject;

import app.account.LoginHandler;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

public class FacebookAuthProvider extends LoginHandler<FacebookAuthInfo> {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, once per
     * class loader, by the JVM's class initialization rules.
     */
    private static class SingletonHolder {
        static FacebookAuthProvider INSTANCE = new FacebookAuthProvider();
    }
    public static FacebookAuthProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by FacebookLoginTask each time it opens the login dialog, and replaced on every later
     * dialog login; it stays null until the first one.
     */
    private CallbackManager callbackManager = null;
    private void startLoginTask(Activity activity, boolean isSilent, LoginHandler.LoginCallback<FacebookAuthInfo> callback) {
        LoginStartInfo sInfo = new LoginStartInfo(activity, isSilent);
        // The task result maps to exactly one callback: an error goes to onFail, a cancelled
        // result to onCancel, and otherwise the access token is wrapped for onSuccess.
        AbstractTask.startTask(FacebookLoginTask.class, sInfo, new AbstractTask.TaskCallback<LoginResult2>() {
            @Override
            public void onFinish(TaskResult<LoginResult2> taskResult) {
                // A null callback is allowed; the login still runs, but its outcome is dropped.
                if (callback == null) {
                    return;
                }
                if (taskResult.hasError()) {
                    callback.onFail(taskResult.getError());
                }
                else {
                    if (taskResult.getResult().isCancelled()) {
                        callback.onCancel();
                    }
                    else {
                        FacebookAuthInfo info = new FacebookAuthInfo(taskResult.getResult().getAccessToken());

                        callback.onSuccess(info);
                    }
                }
            }
        });
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    @Override
    public void login(Activity activity, LoginCallback<FacebookAuthInfo> callback) {
        startLoginTask(activity, false, callback);
    }

    @Override
    public void silentLogin(Activity activity, LoginCallback<FacebookAuthInfo> callback) {
        startLoginTask(activity, true, callback);
    }

    @Override
    public void logout(Activity activity, LogoutCallback callback) {

    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Forwards the result to the CallbackManager from the latest dialog login, if there is one,
     * and returns true whether or not anything was forwarded.
     */
    public boolean onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if(callbackManager!=null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * Start parameters for the login task; performLogin fails with code 4 unless the context is an
     * Activity.
     */
    static class LoginStartInfo extends CommandRequest {

        boolean silent = false;

        public boolean isSilent(){
            return silent;
        }

        public LoginStartInfo(Context context){
            this(context, false);
        }

        public LoginStartInfo(Context context, boolean silent) {
            super(context);
            this.silent = silent;
        }
    }

    /**
     * Task outcome: either cancelled or carrying the access token, built in one expression through
     * setters that return this.
     */
    private static class LoginResult2 {
        boolean cancelled = false;
        private AccessToken accessToken;

        public LoginResult2 setAccessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public AccessToken getAccessToken() {
            return accessToken;
        }

        public LoginResult2 setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }
    }

    /**
     * Shared base for Facebook tasks; getTaskClass returns this base class rather than the
     * subclass, so every subclass reports the same class to SingleTask.
     */
    public static abstract class FacebookTask<StartInfo extends CommandRequest, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getTaskClass() {
            return FacebookTask.class;
        }
    }

    public static class FacebookLoginTask extends FacebookTask<LoginStartInfo, LoginResult2> {
        @Override
        protected void doExecute(final LoginStartInfo startInfo, final AbstractTask.TaskCompleter completer) {
            performLogin(startInfo, completer);
        }

        protected void performLogin(final LoginStartInfo startInfo, final AbstractTask<LoginStartInfo, LoginResult2>.TaskCompleter completer) {
            // The context checks come first because an Activity is needed to launch the login
            // dialog; both failures use error code 4 in the client domain.
            if (startInfo.getContext() == null) {
                completer.fail(BranelinSDKError.newBuilder(4).setMessage("contextEmpty").setDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                completer.fail(BranelinSDKError.newBuilder(4).setMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            BranelinSDKModuleInfo moduleInfo = new BranelinSDKModuleInfo("sdk", "facebooklogin");
            BranelinSDKEvents.logSDKInfo("SDK_FacebookLogin", moduleInfo);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Only a token that exists and has not expired counts; an expired token falls through
            // to the dialog or, when silent, to a cancelled result.
            boolean isLoggedIn = (accessToken != null && !accessToken.isExpired());
            if (!isLoggedIn && startInfo.isSilent()) {
                // A silent login never shows the dialog; without a usable token it ends as cancelled.
                completer.finish(new LoginResult2().setCancelled(true));
                return;
            }
            if (!isLoggedIn) {
                // A fresh CallbackManager for each dialog login; registering it on the shared
                // LoginManager ties this task's completer to the next result delivered through it.
                CallbackManager callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // This token from the dialog shadows the earlier null or expired one, and
                        // it is the token passed on in both branches below.
                        final AccessToken accessToken = loginResult.getAccessToken();

                        LogUtil.i("Facebook Login onSuccess");

                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        // Whether or not the Graph response has a body, the task
                                        // finishes with the dialog token; only a non-null body
                                        // replaces the current Profile, which FacebookAuthInfo
                                        // later reads for the nickname.
                                        if(object!=null)
                                        {
                                            String uid = object.optString("id");
                                            String firstName = object.optString("first_name");
                                            String middleName = object.optString("middle_name");
                                            String lastName = object.optString("last_name");
                                            String name = object.optString("name");
                                            String gender = object.optString("gender");
                                            String email = object.optString("email");

                                            JSONObject picture = object.optJSONObject("picture");
                                            JSONObject data = picture.optJSONObject("data");
                                            String pictureUrl = data.optString("url");

                                            String linkStr = object.optString("link");
                                            Uri link = (linkStr!=null)? Uri.parse(linkStr): null;

                                            String locale = object.optString("locale");

                                            Profile p = new Profile(uid, firstName, middleName, lastName, name, link);
                                            Profile.setCurrentProfile(p);

                                            LoginResult2 loginResult2 = new LoginResult2().setAccessToken(accessToken);
                                            completer.finish(loginResult2);
                                        }else {
                                            LoginResult2 loginResult2 = new LoginResult2().setAccessToken(accessToken);
                                            completer.finish(loginResult2);
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // These are the requested fields; the callback above reads id, the name
                        // parts, link and the nested picture.data.url from the response.
                        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,middle_name,last_name");
                        request.setParameters(parameters);
                        // The task completes later, from onCompleted, not when this method
                        // returns.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        completer.finish(new LoginResult2().setCancelled(true));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.e("Facebook Login onError:"+exception.toString());
                        // SDK errors map to code 10058 with the exception kept as the cause, so
                        // onFail in startLoginTask receives it.
                        BranelinSDKError error = BranelinSDKError.newBuilder(10058).setMessage(exception.getMessage()).setCause(exception).setDomain("SDKErrorDomainSDKClient").build();
                        completer.fail(error);
                    }
                });

                // This must be stored before the dialog opens, so that onActivityResult can
                // forward the dialog's result to this manager.
                FacebookAuthProvider.getInstance().setCallbackManager(callbackManager);
                // Only the public_profile read permission is requested.
                LoginManager.getInstance().logInWithReadPermissions((Activity)startInfo.getContext(), Arrays.asList("public_profile"));

            }else{
                LogUtil.i("Facebook Logged AccessToken");
                // A valid existing token finishes at once, with no dialog and no Graph request, so
                // the current Profile is left as it was.
                completer.finish(new LoginResult2().setAccessToken(accessToken));
            }

        }

        @Override
        public String getTaskName() {
            return "FacebookLoginTask";
        }
    }
}
