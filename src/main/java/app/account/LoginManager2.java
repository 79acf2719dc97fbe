/*
 * Manages SDK account login and binding: a login type is matched to its provider, the provider
 * returns third-party account data, and that data is posted to the account server to log in to or
 * link a game account. Callers start a login through loginAdditionAccount, which wraps the work in
 * a LoginAdditionAccountTask that calls doLoginAdditionAccount and then loginToSdkServer; binding
 * follows a similar path through bindAdditionAccount and bindAccountToServer. The singleton keeps
 * the current GameAccount, the registry of providers built by reflection, and the state listeners.
 * A successful login also updates AccountCache, the shared request headers and the last-login-type
 * preference. A failed provider login or a server code of 5005 can fall back to a relogin that
 * uses the token stored on the first cached account.
 */
package app.account;

import android.app.Activity;
import android.content.Context;

import com.base.id.Puid;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AppsFlyerManager;
import com.branelin.sdk.customer.UnreadMessageManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

import account.cache.AccountCache;
import account.cache.GameAccount;
import api.LinkService;
import api.LoginService;
import net.ApiResponse;
import net.NetworkClient;
import app.loghost.HostManager;
import app.visitor.VisitorLoginManager;
import app.vivo.VivoLoginManager;
import auth.facebook.FacebookAuthProvider;
import auth.google.GoogleLoginProvider;
import httpcall.NetworkCall;
import net.NetworkClient.NetworkCallback;
import http.NetworkResponse;
import login.email.EmailLoginProvider;
import mobileauth.MobileLoginManager;
import jalvalio.OppoLoginManager;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import task.TaskResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, made through SingletonHolder, so the current account, the providers
 * and the listeners are shared by every caller in the process.
 */
public class LoginManager2 {

    /**
     * Preferences file that holds the retention dates and flags written by recordRetention.
     */
    private static final String PREF_LOGIN_NAME = "login_pre";

    /**
     * Both date keys hold yyyyMMdd strings, written together on the first recorded login and then
     * compared with today's date on later logins.
     */
    private static final String KEY_NEXT_TWO_DATE = "first_login_next_two_date";
    private static final String KEY_NEXT_SEVEN_DATE = "first_login_next_seven_date";
    /**
     * Once-only flags, so each retention event is sent to AppsFlyer at most once per install of
     * the preferences.
     */
    private static final String KEY_FINISH_TWO_RETENTION = "finish_two_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_seven_retention";

    /**
     * Set from the server reply in loginToSdkServer or by setCurrentAccount. A login whose reply
     * cannot be parsed leaves it null.
     */
    private GameAccount currentAccount = null;

    /**
     * Keyed by AccountType.getName(), the same key getLoginProvider looks up, so each type maps to
     * one provider.
     */
    private Map<String, LoginTypeProvider> loginTypeProviders = new HashMap<>();

    /**
     * Separate preferences file from the retention data, read by getLastLoginType and written only
     * after a successful server login.
     */
    private final String PREF_LAST_LOGIN_TYPE_NAME = "PrefLastLoginType";
    private final String LAST_LOGIN_TYPE_KEY = "lastLoginType";

    /**
     * Plain ArrayList with no locking, so listeners should be added and removed on the thread that
     * runs logins.
     */
    private List<LoginStateListener> stateListeners = new ArrayList<>();
    /**
     * Listeners run in registration order on the calling thread. A copy of the list is iterated, so
     * a listener may add or remove listeners from inside onComplete.
     */
    private void notifyListeners(){
        if(stateListeners.size() > 0) {
            for(LoginStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onComplete();
            }
        }
    }
    /**
     * 绑定成功，登录成功时监听结果
     */
    public interface LoginStateListener {
        void onComplete();
    }

    /**
     * Creates one provider for each nested class of LoginProviderRegistry through its no-argument
     * constructor. A class that fails to instantiate or cast is skipped silently, so its account
     * type is never found by getLoginProvider and logins of that type fail with 10025.
     */
    private LoginManager2() {
        Class<?>[] classes = LoginProviderRegistry.class.getDeclaredClasses();
        if (classes != null) {
            for (Class<?> clazz : classes) {
                try {
                    LoginTypeProvider manager = ((LoginTypeProvider) clazz.newInstance());
                    loginTypeProviders.put(manager.getAccountType().getName(), manager);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * The holder class is only loaded on the first call, and the JVM runs its initializer once, so
     * the constructor's reflection scan also runs once.
     */
    public static LoginManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 登录附加账号
     * @param context
     * @param accountType
     * @param createAccount  是否新建立默认账号来进行登录处理
     * @param activeCode 玩家激活码
     * @param callback
     */
    public void loginAdditionAccount(final Activity context, final Account.AccountType accountType, final boolean createAccount, final String activeCode, final LoginCallback callback) {
        // The login event and the retention check run before the task starts, so they are recorded
        // for every attempt, including ones that later fail or are cancelled.
        AppsFlyerManager.logTrackedEvent(context, "login", null);
        recordRetention(context);
        AbstractTask.startTask(LoginAdditionAccountTask.class, new LoginAdditionAccountRequest(context, accountType, createAccount, activeCode), new AbstractTask.TaskCallback<GameAccount>() {
            @Override
            public void onFinish(TaskResult<GameAccount> result) {
                // When no callback is given, the task result is dropped and neither the success
                // event nor the failure event is logged.
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    final GameAccount gameAccount = result.getResult();
                    BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccountSucceed",new HashMap(){
                        {
                            if(gameAccount != null) {
                                put("accountId",gameAccount.getGameAccountId());
                            }
                        }
                    },new BranelinSDKModuleInfo("sdk","login"));
                    callback.onSuccess(result.getResult());
                } else {
                    final BranelinSDKError error = result.getError();
                    BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap(){
                        {
                            put("error",error);
                        }
                    },error,new BranelinSDKModuleInfo("sdk","login"));
                    // Client code 2 is the error that LoginAdditionAccountTask builds when the
                    // login is cancelled, so it is turned back into onCancel here and every other
                    // error goes to onFail.
                    if (result.getError().getClientCode() == 2) {
                        callback.onCancel();
                    } else {
                        callback.onFail(result.getError());
                    }
                }
            }
        });
    }

    /**
     * 记录用户第一次登录，两日内登录，以及七日内登录事件
     */
    private void recordRetention(final Context context){
        // On the first call, both date keys are missing, so the else branch stores tomorrow and
        // the day six days from today. Each later call compares today's yyyyMMdd string with each
        // stored date and sends the matching retention event once.
        final String nextTwoDate = PreferencesUtil.getString(context,PREF_LOGIN_NAME,KEY_NEXT_TWO_DATE,null);
        final String nextSevenDate = PreferencesUtil.getString(context,PREF_LOGIN_NAME,KEY_NEXT_SEVEN_DATE,null);
        // The pattern is fixed-width and sorts like a number, but only string equality is used
        // below, so a login on any other day matches neither date.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        final Date currentDate = new Date(System.currentTimeMillis());
        String today = formatter.format(currentDate);
        // Both dates are written together in the else branch, so normally both are present or both
        // are missing.
        if(!StringUtil.isBlank(nextTwoDate) && !StringUtil.isBlank(nextSevenDate)) {
            // 两日内登录事件记录
            boolean hasLoggedTwo = PreferencesUtil.getBoolean(context,PREF_LOGIN_NAME,KEY_FINISH_TWO_RETENTION,false);
            if(!hasLoggedTwo){
                // Example: a first login on day 10 stores day 11. A login on day 11 sends
                // sdk_login_retention_2 and sets the flag, while logins on day 12 and later only
                // log "no next two".
                if(nextTwoDate.equals(today)){
                    final String logTwoEvent = "sdk_login_retention_2";
                    PreferencesUtil.putBoolean(context,PREF_LOGIN_NAME,KEY_FINISH_TWO_RETENTION,true);
                    LogUtil.i("logAFEvent---eventName:" + logTwoEvent);
                    AppsFlyerManager.logTrackedEvent(context, logTwoEvent, null);
                }else{
                    LogUtil.i("logAFEvent---no next two");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_2 had logged");
            }
            // 七日内登录事件记录
            boolean hasLoggedSeven = PreferencesUtil.getBoolean(context,PREF_LOGIN_NAME,KEY_FINISH_SEVEN_RETENTION,false);
            if(!hasLoggedSeven){
                if(nextSevenDate.equals(today)){
                    final String logSevenEvent = "sdk_login_retention_7";
                    PreferencesUtil.putBoolean(context,PREF_LOGIN_NAME,KEY_FINISH_SEVEN_RETENTION,true);
                    LogUtil.i("logAFEvent---eventName:" + logSevenEvent);
                    AppsFlyerManager.logTrackedEvent(context, logSevenEvent, null);
                }else{
                    LogUtil.i("logAFEvent---no next seven");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_7 had logged");
            }
        } else {
            //记录初次登录时间
            Calendar calendarTwo = Calendar.getInstance();
            calendarTwo.setTime(currentDate);
            // Calendar is lenient by default, so day 31 plus one in a 31-day month rolls over to
            // day 1 of the next month instead of failing.
            calendarTwo.set(Calendar.DAY_OF_MONTH, calendarTwo.get(Calendar.DAY_OF_MONTH) + 1);
            PreferencesUtil.putString(context,PREF_LOGIN_NAME,KEY_NEXT_TWO_DATE,formatter.format(calendarTwo.getTime()));

            Calendar calendarSeven = Calendar.getInstance();
            calendarSeven.setTime(currentDate);
            // Plus six days, so a first login on day 10 stores day 16 as the date that triggers
            // sdk_login_retention_7.
            calendarSeven.set(Calendar.DAY_OF_MONTH, calendarSeven.get(Calendar.DAY_OF_MONTH) + 6);
            PreferencesUtil.putString(context,PREF_LOGIN_NAME,KEY_NEXT_SEVEN_DATE,formatter.format(calendarSeven.getTime()));
        }
    }

    /**
     * 获取当前游戏账号
     * @return
     */
    public GameAccount getCurrentAccount() {
        // Returns this manager's copy, which can differ from AccountCache's current account after
        // setCurrentAccount or a failed parse.
        return currentAccount;
    }

    /**
     * 设置当前账号
     * @param gameAccount
     */
    public void setCurrentAccount(GameAccount gameAccount) {
        // Changes only this field. The cache, the request headers and the listeners are left as
        // they are.
        this.currentAccount = gameAccount;
    }

    /**
     * 基于手机号登录
     * @param activity
     * @param phoneNumber
     * @param code
     * @param callback
     */
    public void loginWithPhoneCode(final Activity activity, String phoneNumber, String code, final String activeCode, final boolean isPre, final LoginCallback callback) {
        // With isPre set, a null code is allowed and only the phone number is required. The check
        // runs before any SDK event or AppsFlyer call.
        if (phoneNumber == null || (code == null && !isPre)) {
            callback.onFail(BranelinSDKError.newBuilder(10060).setMessage("phoneNumber is null or code is null").build());
            return;
        }
        // The generic flow below carries no phone data, so the number, code and flag are given to
        // MobileLoginManager here, before the login starts.
        MobileLoginManager.initWithFlags(phoneNumber, code, isPre);
        // Always asks the server to create a game account if none exists (create_account 1).
        loginAdditionAccount(activity, Account.AccountType.MOBILE,true, activeCode, callback);
    }

    /**
     * 登录附加账号内部实现
     * @param context
     * @param accountType
     * @param createAccount 是否新建立默认账号来进行登录处理
     * @param activeCode 玩家激活码
     * @param callback
     */
    private void doLoginAdditionAccount(final Activity context,final Account.AccountType accountType, final boolean createAccount, final String activeCode, final LoginCallback callback) {
        // The anonymous HashMap subclass fills its entries in an instance initializer. A null type
        // is logged as "empty".
        BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccount",new HashMap(){{
            put("accountType",null == accountType ? "empty" : accountType.getName());
        }},new BranelinSDKModuleInfo("sdk","login"));

        // A null result means the type was never registered by the constructor.
        LoginHandler loginProvider = LoginManager2.getInstance().getLoginProvider(accountType);
        if (loginProvider == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10025).setMessage("BaseAdditionLoginManager not found for " + accountType).build());
            }
            return;
        }
        // The provider runs its own sign-in. Only its success continues to the account server; a
        // cancel is passed straight through.
        loginProvider.login(context, new LoginHandler.LoginCallback() {
            @Override
            public void onSuccess(Account account) {
                // The provider's account goes to loginWithSdkInfo, which allows one relogin retry
                // on server code 5005.
                if(null != account) {
                    LogUtil.e("testLog CmdLogin onSucceed:" + account.getAccountId());
                }
                //将获得的附加登录信息发送到登录服务器进行登录
                loginWithSdkInfo(context, account, createAccount, activeCode, callback);
            }

            @Override
            public void onCancel() {
                LogUtil.e("testLog loginAdditionAccount onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("testLog loginAdditionAccount onFail:"+error.toString());
                // Client code 10012 from the provider is treated as recoverable: the flow switches
                // to relogin with the cached token, and the caller gets that result instead of
                // this error.
                if (error.getClientCode() == 10012) {
                    relogin(context, accountType, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            }
        });
    }

    private void relogin(final Context context, final Account.AccountType accountType, final LoginCallback callback) {
        // With no account id, reloginWithAccount checks only that the cached account has a link of
        // this type.
        reloginWithAccount(context, accountType, null, callback);
    }

    private void reloginWithAccount(final Context context, final Account.AccountType accountType, final String accountId, final LoginCallback callback) {
        // Entry point shared by the provider-failure relogin (null id) and the server 5005 retry
        // (a given id).
        LogUtil.e("testLogstartReloginFlow accountType：" + accountType+ " accountId："+accountId);
        BranelinSDKEvents.logSDKInfo("SDK_startReloginFlow",new HashMap(){{
            put("accounttype",accountType == null ? "empty" : accountType.getName());
        }},new BranelinSDKModuleInfo("sdk","login"));

        // Wraps the caller's callback so that each outcome logs its own SDK event before it is
        // passed on. The checks below report their failures through this wrapper too.
        LoginCallback reLoginCallback = new LoginCallback() {
            @Override
            public void onSuccess(final GameAccount account) {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowSucceed",new HashMap(){{
                    put("sdkAccountid",account.getGameAccountId());
                }},new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onSuccess(account);
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowCancel",new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_startReloginFlowFail",new HashMap(){{
                    put("error",error == null ? "empty" : error.toString());
                }},error,new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        // Only the first cached account is tried, so the relogin always targets that account,
        // whichever one failed.
        GameAccount lastAccount = AccountCache.getInstance(context).getFirstAccount();
        if (lastAccount == null) {
            reLoginCallback.onFail(BranelinSDKError.newBuilder(10021).setMessage("reloginErrorLastAccountEmpty").build());
            return;
        }
        LogUtil.d("testLoglastAccount:"+lastAccount.toJsonString());
        // The requested type must be linked to the cached account. The request itself uses the
        // type stored in the relogin info.
        if (!lastAccount.hasLinkAccountOfType(accountType)) {
            reLoginCallback.onFail(BranelinSDKError.newBuilder(10025).setMessage("reloginErrorLastAccountTypeError").build());
            return;
        }
        // A blank or null id skips this check. Example: a 5005 retry for id X fails with 10020
        // unless the cached account links X.
        if (!StringUtil.isBlank(accountId) &&
                !lastAccount.hasLinkAccountId(accountId)) {
            reLoginCallback.onFail(BranelinSDKError.newBuilder(10020).setMessage("reloginErrorLastAccountIdError").build());
            return;
        }

        // Sends the stored relogin token as the only auth parameter, with method RELOGIN_AUTH,
        // create_account 0, no active code and retry turned off. A second 5005 therefore ends in a
        // LoginSDKCodeError failure instead of another relogin.
        loginToSdkServer(context, new AccountProvider() {
            @Override
            public Account.AccountType getAccountType() {
                return lastAccount.getReloginInfo().getAccountType();
            }

            @Override
            public JSONObject toJson() {
                // A JSONException on put is only printed, and the object is returned without the
                // token.
                JSONObject param =new JSONObject();
                try {
                    param.put("relogin_token",lastAccount.getReloginInfo().getReloginToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return param;
            }

            @Override
            public String getAccountId() {
                return lastAccount.getReloginInfo().getAccountId();
            }

            @Override
            public String getAuthType() {
                return "RELOGIN_AUTH";
            }
        }, false, null, reLoginCallback, false);
    }

    /**
     * 基于手机号绑定
     * @param activity
     * @param phoneNumber
     * @param code
     * @param callback
     */
    public void bindPhoneAccount(final Activity activity, String phoneNumber, String code, final BindCallback callback) {
        // Unlike loginWithPhoneCode, binding always needs both a number and a code, and a null
        // callback here throws.
        if (phoneNumber == null || code == null) {
            callback.onFail(BranelinSDKError.newBuilder(10068).setMessage("phoneNumber is null or code is null").build());
            return;
        }
        // Uses init without flags, in contrast to the login path's initWithFlags.
        MobileLoginManager.init(phoneNumber, code);
        bindAdditionAccount(activity, Account.AccountType.MOBILE, callback);
    }

    /**
     * Links another login type to the game account already logged in. Several outcomes are
     * possible: error 10025 when no provider exists, immediate success when the type is already
     * linked, 10021 when nobody is logged in, and otherwise a provider sign-in followed by the
     * server bind.
     */
    public void bindAdditionAccount(final Activity activity, final Account.AccountType accountType, final BindCallback callback) {

        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccount",new HashMap(){{
            put("bindAccountType",accountType == null ? "empty" : accountType.getName());
        }},new BranelinSDKModuleInfo("sdk","login"));

        // Every path below reports through this wrapper, so SDK events are logged once per
        // outcome.
        final BindCallback bindCallback = new BindCallback() {
            @Override
            public void onSuccess() {
                // A successful bind removes the stored visitor uuid key. This runs before the
                // caller's callback.
                PreferencesUtil.removeKey(activity, "login_visitor_uuid");
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountSucceed",new HashMap(){{
                    put("bindAccountType",accountType == null ? "empty" : accountType.getName());
                }},new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountCancel",new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_bindAdditionAccountFail",new HashMap(){{
                    put("error",error.toString());
                }},error,new BranelinSDKModuleInfo("sdk","login"));
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        // The provider is looked up before the login state is checked, so an unknown type reports
        // 10025 even when no one is logged in.
        LoginHandler loginProvider = LoginManager2.getInstance().getLoginProvider(accountType);
        if (loginProvider == null) {
            bindCallback.onFail(BranelinSDKError.newBuilder(10025).setMessage("BaseAdditionLoginManager not found for " + accountType).build());
            return;
        }
        // This local variable hides the field of the same name. The checks below use the cache's
        // current account, not this manager's copy.
        GameAccount currentAccount = AccountCache.getInstance(activity).getCurrentAccount();
        // No provider sign-in and no server call: the bind is reported as successful, and the
        // listeners are notified right away.
        if (currentAccount != null && currentAccount.hasLinkAccountOfType(accountType)) {
            bindCallback.onSuccess();
            notifyListeners();
            return;
        }
        // Reached only when there is no account, because the case of an account that already has
        // this link returned above.
        if(currentAccount == null){
            bindCallback.onFail(BranelinSDKError.newBuilder(10021).setMessage("had not Login").build());
            return;
        }
        // The provider runs its sign-in first. Only its account data is sent to
        // bindAccountToServer; a cancel or failure is passed straight to the wrapper.
        loginProvider.login(activity, new LoginHandler.LoginCallback() {
            @Override
            public void onSuccess(Account data) {
                if(null != data) {
                    LogUtil.e("testLog bind onSucceed:" + data.getAccountId());
                }
                //将获得的附加登录信息发送到登录服务器进行绑定
                bindAccountToServer(data, bindCallback);
            }

            @Override
            public void onCancel() {
                bindCallback.onCancel();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                bindCallback.onFail(error);
            }
        });
    }

    /**
     * 基于设备登录
     * @param activity
     * @param callback
     */
    public void loginWithDevice(final Activity activity, final LoginCallback callback) {
        // No activation code is sent, and the server may create the account (create_account 1).
        loginAdditionAccount(activity, Account.AccountType.DEVICE,true, null, callback);
    }

    /**
     * 绑定账号，将附加账号信息发送到SDK服务器进行绑定
     * @param account
     * @param callback
     */
    private void bindAccountToServer(final Account account, final BindCallback callback) {

        // The event is logged before the null check, so a null account still logs an event, with
        // an empty map.
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountAtSdkServer",new HashMap(){{
            if(null != account) {
                put("additonAccountType", account.getAccountType());
                put("additonAccountId", account.getAccountId());
            }
        }},new BranelinSDKModuleInfo("sdk","login"));

        if (account == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10026).setMessage("BindError AdditionAccountEmpty").build());
            }
            return;
        }
        // Body shape:
        // {"linked_account":{"type","id","auth":{"method","params"}},"timestamp":seconds}. The
        // login request uses "link_account" instead.
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject linkedAccountObj = new JSONObject();
        JSONObject linkAuthObj = new JSONObject();
        // Each put has its own try, so a failure on one key only leaves that key out and the rest
        // of the body is still built.
        try {
            linkAuthObj.put("method", account.getAuthType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkAuthObj.put("params", account.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountObj.put("type", account.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountObj.put("id", account.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountObj.put("auth", linkAuthObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("linked_account", linkedAccountObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the finished object just before it is serialized, and its return value is
        // unused. Whatever it changes in the object is part of the sent body.
        WebUtil.encryptSHA256(jsonRequestObject);
        // The headers come from HeaderManager, which carries the session-token and game-account-id
        // that loginToSdkServer set.
        NetworkCall<ApiResponse> apiResponseCall = HostManager.createAccountClient().create(LinkService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), jsonRequestObject.toString());
        apiResponseCall.enqueue(new NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                LogUtil.e("testLogbindAccount onResponse 0");
                // An HTTP success is not enough: the SDK state in the body must also pass
                // NetworkClient.isSuccess before the link is recorded.
                if (response.isSuccessful()) {
                    LogUtil.e("testLogbindAccount onResponse："+response.body().toString());
                    if (NetworkClient.isSuccess(response.body().getSdkState())) {
                        // The link is added both to this manager's account, when it is set, and
                        // to the cache's current account, so the two copies stay in step when they
                        // are different objects.
                        if (currentAccount != null) {
                            currentAccount.addLinkAccount(account);
                        }
                        // The cache's current account gets the link and is then stored again
                        // through addAccount, so the cached copy now carries the new link.
                        AccountCache.getInstance(null).getCurrentAccount().addLinkAccount(account);
                        AccountCache.getInstance(null).addAccount(AccountCache.getInstance(null).getCurrentAccount());
                        BranelinSDKEvents.logSDKInfo("game_account_link_client",new HashMap(){{
                            put("account_type",account.getAccountType().toString());
                            put("game_account_id",account.getAccountId());
                        }},new BranelinSDKModuleInfo("sdk","login"));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        notifyListeners();
                    } else {
                        if (callback != null) {
                            // Both failure forms use client code 10014. Only the second carries
                            // the server's code and message.
                            if(null == response.body().getSdkState()) {
                            /*SDK_State返回数据为空 处理*/
                                callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("BindError BindSDKStateEmpty").build());
                            }else {
                            /*SDK_State解析结果返回失败 处理*/
                                callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("BindError BindSDKCodeError").setServerCode(response.body().getSdkState().getCode()).setServerMessage(response.body().getSdkState().getMessage()).build());
                            }
                        }
                    }

                } else {
                    // Non-2xx reply: client code 10013, with the HTTP status and the error body.
                    // The body defaults to "loginHttpCodeError" when it cannot be read.
                    if (callback != null) {
                        /*Http请求失败 处理*/
                        String e = null;
                        try {
                            // The error body can only be read once, and an IOException here only
                            // falls back to the default text.
                            e = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (e == null) {
                            e = "loginHttpCodeError";
                        }
                        callback.onFail(BranelinSDKError.newBuilder(10013).setMessage("BindError BindHttpCodeError").setServerCode(response.code()).setServerMessage(e).build());
                    }
                }

            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                // A transport failure is reported as 10012, with the Throwable attached for the
                // caller.
                if (callback != null) {
                    /*Http请求失败 处理*/
                    callback.onFail(BranelinSDKError.newBuilder(10012).setMessage("BindError SDKLoginError").setThrowable(t).build());
                }

            }
        });

    }

    private void loginWithSdkInfo(final Context context, final AccountProvider account, final boolean createAccount, final String activeCode, final LoginCallback callback) {
        // Turns on the single 5005 relogin retry. reloginWithAccount calls loginToSdkServer
        // directly with it turned off.
        loginToSdkServer(context, account, createAccount, activeCode, callback, true);
    }

    private LoginHandler getLoginProvider(Account.AccountType accountType) {
        // Reads the map built in the constructor. DeviceLoginProvider returns a new manager each
        // time, while the others return shared instances.
        LoginTypeProvider loginTypeProvider = loginTypeProviders.get(accountType.getName());
        if(loginTypeProvider==null){
            return null;
        }

        return loginTypeProvider.getLoginManager();
    }

    //调用登录接口
    private void loginToSdkServer(final Context context, final AccountProvider additionalAccount, final boolean createAccount, final String activeCode, final LoginCallback callback, final boolean canRetryLoginNotExistError) {
        // A null account fails with 10020 before any event is logged.
        if (additionalAccount == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10020).setMessage("SdkLoginInfoEmpty").build());
            }
            return;
        }

        BranelinSDKEvents.logSDKInfo("SDK_loginSdkServer",new HashMap(){{
            put("accountype",additionalAccount.getAccountType().getName());
            put("accountid",additionalAccount.getAccountId());
        }},new BranelinSDKModuleInfo("sdk","login"));

        // UNKNOWN is rejected with 10026 before any request is built.
        if (Account.AccountType.UNKNOWN.equals(additionalAccount.getAccountType())) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(10026).setMessage("cannotLoginWithUnknowAccuntType").build());
            }
            return;
        }
        // Body shape:
        // {"link_account":{"type","id"?,"auth":{"method","params"},"active_code"?},"timestamp":seconds,"create_account":0|1}.
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject accountObj = new JSONObject();
        JSONObject loginAuthObj = new JSONObject();
        try {
            loginAuthObj.put("method", additionalAccount.getAuthType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            loginAuthObj.put("params", additionalAccount.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            accountObj.put("type", additionalAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null id leaves out the "id" key instead of sending null.
        if (additionalAccount.getAccountId() != null) {
            try {
                accountObj.put("id", additionalAccount.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            accountObj.put("auth", loginAuthObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: an activeCode of null, empty or blank leaves out "active_code", while a code
        // such as "ABC" is sent as given.
        if(!StringUtil.isBlank(activeCode)) {
            try {
                accountObj.put("active_code", activeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonRequestObject.put("link_account", accountObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Example: loginWithDevice passes true and sends 1, while relogin passes false and
            // sends 0.
            jsonRequestObject.put("create_account", createAccount ? 1 : 0);//登陆账号，1：第一次登录的时候需要创建 0：不需要创建
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Applied to the finished object before serialization, as in bindAccountToServer.
        WebUtil.encryptSHA256(jsonRequestObject);
        LogUtil.e("testLogloginSdkAccount jsonRequestObject built");
        // The login request goes to the same account host as binding, but through LoginService
        // instead of LinkService.
        NetworkCall<ApiResponse> apiResponseCall = HostManager.createAccountClient().create(LoginService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), jsonRequestObject.toString());
        apiResponseCall.enqueue(new NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                LogUtil.e("testLogloginAccount onResponse 0");
                if (response.isSuccessful()) {
                    LogUtil.e("testLogloginAccount onResponse："+response.body().toString());
                    if (NetworkClient.isSuccess(response.body().getSdkState())) {
                        // The field is overwritten before the null check, so a reply that cannot
                        // be parsed leaves this manager with no current account.
                        currentAccount = GameAccount.fromJsonNewLogin(response.body().getData());
                        if (currentAccount == null) {
                            callback.onFail(BranelinSDKError.newBuilder(10015).setMessage("LoginSDKParseServiceInfoError").build());
                        } else {
                            // The cache is updated first, so listeners and callbacks below see the
                            // new account in both places.
                            AccountCache.getInstance(context).setCurrentAccount(currentAccount, true);
                            // Only a successful server login records the type that
                            // getLastLoginType later returns.
                            saveLastLoginType(context, additionalAccount.getAccountType());
                            BranelinSDKEvents.logSDKInfo("game_account_login_client",new HashMap(){{
                                put("account_type",additionalAccount.getAccountType().toString());
                                put("game_account_id",additionalAccount.getAccountId());
                            }},new BranelinSDKModuleInfo("sdk","login"));
                            // Set before the callback runs, so any request the callback makes
                            // already carries the new session token and account id.
                            HeaderManager.getInstance().putHeader("session-token", currentAccount.getSessionToken());
                            HeaderManager.getInstance().putHeader("game-account-id", currentAccount.getGameAccountId());
                            if (callback != null) {
                                callback.onSuccess(currentAccount);
                            }
                            // Listeners run after the caller's callback, and unread-message
                            // polling starts last.
                            notifyListeners();
                            UnreadMessageManager.getInstance().startUnreadPolling();
                        }
                    } else {
                        // A missing SDK state fails at once with 10014 and is never retried.
                        if(null == response.body().getSdkState()) {
                            if (callback != null) {
                                callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("LoginSDKStateEmpty").build());
                            }
                            return;
                        }
                        // 5005的错误code的时候重试登录
                        if (canRetryLoginNotExistError && response.body().getSdkState().getCode() == 5005) {
                            // The retry uses the original type and id. Its outcome is passed
                            // unchanged to the caller, and no error from this reply is reported.
                            reloginWithAccount(context, additionalAccount.getAccountType(), additionalAccount.getAccountId(), new LoginCallback() {
                                @Override
                                public void onSuccess(GameAccount data) {
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }

                                @Override
                                public void onFail(BranelinSDKError error) {
                                    if (callback != null) {
                                        callback.onFail(error);
                                    }
                                }
                            });
                            return;
                        }
                        // Any other server code, including 5005 when the retry is off, fails with
                        // 10014 and carries the server's code and message.
                        if (callback != null) {
                            /*SDK_State解析结果返回失败 处理*/
                            callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("LoginSDKCodeError").setServerCode(response.body().getSdkState().getCode()).setServerMessage(response.body().getSdkState().getMessage()).build());
                        }
                    }
                } else {
                    // Same handling as the bind path, with a login-specific message.
                    if (callback != null) {
                        /*Http请求失败 处理*/
                        String e = null;
                        try {
                            e = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (e == null) {
                            e = "loginHttpCodeError";
                        }
                        callback.onFail(BranelinSDKError.newBuilder(10013).setMessage("LoginHttpCodeError").setServerCode(response.code()).setServerMessage(e).build());
                    }
                }

            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                // A transport failure becomes 10012 with the cause attached. It goes to the outer
                // callback, not to a provider's onFail, so it does not start a relogin.
                if (callback != null) {
                    /*  Http请求失败 处理  */
                    callback.onFail(BranelinSDKError.newBuilder(10012).setMessage("SDKLoginError").setThrowable(t).build());
                }
            }
        });


    }

    private void saveLastLoginType(Context context, Account.AccountType accountType) {
        // Any error while saving is ignored, so a failed write never fails a login that has
        // already succeeded.
        try {
            PreferencesUtil.putString(context, PREF_LAST_LOGIN_TYPE_NAME, LAST_LOGIN_TYPE_KEY, accountType.getName());
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null when the context is null, when nothing is saved, or when fromName cannot match
     * the stored name.
     */
    public Account.AccountType getLastLoginType(Context context) {
        Account.AccountType lastAccountType = null;
        if (context != null) {
            String lastTypeName = PreferencesUtil.getString(context, PREF_LAST_LOGIN_TYPE_NAME, LAST_LOGIN_TYPE_KEY, null);
            if (!StringUtil.isBlank(lastTypeName)) {
                lastAccountType = Account.AccountType.fromName(lastTypeName);
            }
        }

        // Every call logs an event, with "notFound" standing in for a null result.
        Map param = new HashMap();
        if(lastAccountType != null) {
            param.put("lastAccountType", lastAccountType.getName());
        }else {
            param.put("lastAccountType","notFound");
        }

        BranelinSDKEvents.logSDKInfo("SDK_getLastLoginType",param,new BranelinSDKModuleInfo("sdk","login"));
        return lastAccountType;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice for each event.
     */
    public void addListener(LoginStateListener listener) {
        this.stateListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so one call removes one of any
     * duplicates.
     */
    public void removeListener(LoginStateListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * Exactly one method is called for each attempt. Cancellation is kept separate from failure so
     * callers can tell them apart.
     */
    public interface LoginCallback {
        void onSuccess(GameAccount account);

        void onCancel();

        void onFail(BranelinSDKError error);
    }

    /**
     * Used by binding, which reports no account, only whether the link exists.
     */
    public interface BindCallback {
        void onSuccess();

        void onCancel();

        void onFail(BranelinSDKError error);
    }

    /**
     * Each implementation maps one account type to the handler that signs in with it. The
     * constructor finds them by reflection, so each one needs a no-argument constructor.
     */
    interface LoginTypeProvider {
        LoginHandler getLoginManager();

        Account.AccountType getAccountType();
    }

    /**
     * 登录附加账号Request
     */
    static class LoginAdditionAccountRequest extends CommandRequest {
        /**
         * Values are copied from the loginAdditionAccount arguments and read back by
         * LoginAdditionAccountTask.
         */
        private Account.AccountType accountType;
        private boolean createAccount;
        private String activeCode;

        LoginAdditionAccountRequest(Activity context, Account.AccountType accountType, boolean createAccount, String activeCode) {
            super(context);
            this.accountType = accountType;
            this.createAccount = createAccount;
            this.activeCode = activeCode;
        }

        Account.AccountType getAccountType() {
            return accountType;
        }

        String getActiveCode() {
            return activeCode;
        }

        boolean isCreateAccount() {
            return createAccount;
        }
    }

    /**
     * 登录附加账号Task
     */
    public static class LoginAdditionAccountTask extends SingleTask {
        /**
         * The cast relies on startTask receiving the LoginAdditionAccountRequest built in
         * loginAdditionAccount.
         */
        @Override
        protected void doExecute(CommandRequest request, AbstractTask.TaskCompleter completer) {
            loginWithRequest((LoginAdditionAccountRequest) request, completer);
        }

        protected void loginWithRequest(final LoginAdditionAccountRequest request, final AbstractTask<LoginAdditionAccountRequest, GameAccount>.TaskCompleter completer) {
            // The request's context is cast back to Activity, which holds because the request
            // constructor takes only an Activity.
            LoginManager2.getInstance().doLoginAdditionAccount((Activity) request.getContext(), request.getAccountType(), request.isCreateAccount(), request.getActiveCode(), new LoginCallback() {
                @Override
                public void onSuccess(GameAccount account) {
                    completer.finish(account);
                }

                @Override
                public void onCancel() {
                    // A cancel becomes a failure with client code 2, which loginAdditionAccount
                    // turns back into onCancel.
                    completer.fail(BranelinSDKError.newBuilder(2).setMessage("loginCancel").build());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    completer.fail(error);
                }
            });
        }

        @Override
        public String getTaskName() {
            // Fixed name for this task type, returned on every call.
            return "LoginAdditionAccountTask";
        }
    }

    /**
     * Only holds nested provider classes. Adding a nested class that implements LoginTypeProvider
     * registers it automatically when the singleton is created.
     */
    static class LoginProviderRegistry {
        static class TouristTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return VisitorLoginManager.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.TOURIST;
            }
        }

        static class EmailTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return EmailLoginProvider.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.EMAIL;
            }
        }

        static class MobileTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return MobileLoginManager.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.MOBILE;
            }
        }

        static class FacebookTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return FacebookAuthProvider.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.FACEBOOK;
            }
        }

        //微信登录
        static class WeChatLoginProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return WeChatLoginManager.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.WECHAT;
            }
        }

        static class DeviceLoginProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                // Unlike the other providers, each lookup returns a new stateless manager.
                return new DeviceLoginManager();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.DEVICE;
            }
        }

        /**
         * vivo 登录
         */
        static class VivoTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return VivoLoginManager.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.VIVO_NET;
            }
        }

        /**
         * oppo 登录
         */
        static class OppoTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return OppoLoginManager.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.OPPO_NET;
            }
        }

        /**
         * Google Play Game login
         */
        static class GooglePlayGameTypeProvider implements LoginTypeProvider {
            @Override
            public LoginHandler getLoginManager() {
                return GoogleLoginProvider.getInstance();
            }

            @Override
            public Account.AccountType getAccountType() {
                return Account.AccountType.GOOGLE_PLAY_GAME;
            }
        }

    }

    /**
     * Built from the device id returned by Puid, which serves as both the account id and the
     * token.
     */
    static class DeviceAccount extends Account {
        String accountId = null;

        public DeviceAccount(String guid) {
            this.accountId = guid;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.DEVICE;
        }

        /**
         * Same value as getAccountId, so the device id is the only credential this account holds.
         */
        @Override
        public Object getToken() {
            return getDeviceId();
        }

        /**
         * Sends an empty "params" object in the login body, so the server gets only the type and
         * the id.
         */
        @Override
        public JSONObject toJson() {
            return new JSONObject();
        }

        @Override
        public String getAccountId() {
            return accountId;
        }

        public String getDeviceId() {
            return accountId;
        }

        /**
         * No account key is provided for device accounts.
         */
        @Override
        public String getAccountKey() {
            return null;
        }
    }

    /**
     * Never shows UI or fails: both login methods return the device id straight away, so a device
     * login can only fail later at the account server.
     */
    static class DeviceLoginManager extends LoginHandler<DeviceAccount> {

        /**
         * Same as silentLogin except that the logged flag is false.
         */
        @Override
        public void login(Activity activity, LoginCallback<DeviceAccount> callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin",new HashMap(){{
                put("isSilently",false);
            }},new BranelinSDKModuleInfo("sdk","login"));
            if (callback != null) {
                callback.onSuccess(new DeviceAccount(Puid.getPuid(activity)));
            }
        }

        /**
         * Nothing is cleared here. It always reports success when a callback is given.
         */
        @Override
        public void logout(Activity activity, LogoutCallback callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogout",new BranelinSDKModuleInfo("sdk","login"));
            if (callback != null) {
                callback.onSuccess();
            }
        }

        /**
         * Behaves the same as login and only records that the call was silent.
         */
        @Override
        public void silentLogin(Activity activity, LoginCallback<DeviceAccount> callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin",new HashMap(){{
                put("isSilently",true);
            }},new BranelinSDKModuleInfo("sdk","login"));
            if (callback != null) {
                callback.onSuccess(new DeviceAccount(Puid.getPuid(activity)));
            }
        }
    }

    /**
     * The field is set during class initialization, which the JVM runs once and makes visible to
     * all threads, so no locking is needed.
     */
    private static class SingletonHolder {
        static LoginManager2 instance = new LoginManager2();
    }

}
