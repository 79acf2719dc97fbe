/*
 * Bridges Unity scripts and the Branelin SDK: Unity calls the static methods here, and each one
 * forwards to an SDK singleton or static helper, mostly passing the shared static mActivity.
 * Asynchronous outcomes come back through callBackToUnity, which sends a string to the GameObject
 * "MopubManager". The Unity method name chosen depends on the outcome. The payload is "success", a
 * raw SDK value, or JSON text built by the converter helpers at the bottom of the class. Some
 * calls return a value to the caller directly and send no message at all, for example version,
 * region, PUID, online time, the access-token snapshot and ad availability. The only state is the
 * static Activity/Context pair and the debug-log flag.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MopubUnityPlugin implements IPublic {
    // 此处指定具体的Unity类名
    public static final String UNITY_CLASS = "MopubManager";

    /**
     * Read at call time by almost every method and by every SDK callback that needs an Activity,
     * such as exitGame finishing it. Nothing in this class assigns it, so the host has to set it
     * before these methods are called.
     */
    public static Activity mActivity;
    /**
     * Only getPuid and getContext read this field; every other SDK call uses mActivity instead.
     */
    public static Context mContext;

    /**
     * Starts as false, the default for a static boolean. showDebugLog changes it, and
     * callBackToUnity reads it to decide whether each outgoing message is also written to logcat.
     */
    private static boolean isDebug;//运行过程中是否显示Log


    /**
     * Delegates with isMO set to false, so this overload always runs the real SDK initialisation.
     * The value passed in is used as the game content version, and the log line after the call
     * labels it that way.
     */
    public static void init(String clientId){
        init(clientId,false);
        Log.i("LManager","UnityPlugin-init-gameContentVersion:"+clientId);
    }

    /**
     * SDK初始化
     *
     * @param  gameContentVersion 游戏内容版本
     */
    public static void init(String gameContentVersion,boolean isMO) {
        Activity activity = mActivity;
        Log.i("LManager","UnityPlugin-init-gameContentVersion:"+gameContentVersion+"--isMO:"+isMO+" "+Thread.currentThread().getName());

        // A null or empty version is replaced with "0" before the configuration is built. For
        // example, init("", false) initialises with content version "0", while init("12", false)
        // keeps "12".
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }

        // When isMO is true, nothing past the log line runs. The SDK is not initialised and Unity
        // receives neither sdkInitSuccess nor sdkInitFailed, so a Unity script waiting for either
        // message gets nothing.
        if (isMO != true) {
            // Uses the Activity captured at entry into the method, so a later change to mActivity
            // does not affect which Activity the SDK was initialised with.
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration(gameContentVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
                @Override
                public void success(BranelinSDKInitResult result) {
                    Log.i("LManager","MopubUnityPlugin-init-success");
                    callBackToUnity("MopubManager","sdkInitSuccess","success");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager","MopubUnityPlugin-init-failure");
                    // The failure payload is the JSON object from BranelinSDKErrorToJson, carrying
                    // the domain and client codes and messages, not a bare message string.
                    callBackToUnity("MopubManager","sdkInitFailed",BranelinSDKErrorToJson(error));
                }
            });
        }
    }

    /**
     * 游戏角色登录上报
     * 游戏角色进入游戏后，需要使用该方法将游戏角色的部分属性上报给Superera SDK
     *
     * @param userId     用户ID
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param serverId   游戏的服务器ID
     * @param serverName 游戏的服务器名称
     * @param chapter    当前的游戏关卡
     * @param combatValue    关卡对应的战斗力数值
     * @param pointValue    关卡对应的积分数值
     */
    public static void onRoleLoaded(String userId, String roleId, String roleName, String serverId, String serverName,String chapter,int combatValue,int pointValue) {
        Log.i("LManager","Plugin-onRoleLoaded");
        // Builds the role record from the identity and server strings. Chapter and the numeric
        // extras are attached afterwards, before the record is handed to the SDK core.
        BranelinSDKRoleInfo roleInfo = new BranelinSDKRoleInfo(mActivity, userId, roleId, roleName, serverId, serverName);
        roleInfo.setChapter(chapter);
        // The two ints are autoboxed into the Number map under fixed keys. For example,
        // combatValue 1200 and pointValue 35 become {combatValue=1200, pointValue=35} in the
        // role's ext data.
        Map<String, Number> map = new HashMap<>();
        map.put("combatValue",combatValue);
        map.put("pointValue",pointValue);
        roleInfo.setExt(map);
        BranelinSDKCore.getInstance().onRoleLoaded(roleInfo);
    }

    /**
     * 联系客服
     */
    public static void launchCustomer() {
        Log.i("LManager","Plugin-launchCustomer");
        BranelinSDKCustomerManager.launchCustomer(mActivity);
    }

    /***
     * 联系客服，进入TransitPage中转页面
     */
    public static void launchCustomerWithTransitPage(String pageId,String jsonString) {
        Log.i("LManager","Plugin-launchCustomerWithTransitPage");
        // pageId and jsonString are passed through unchanged. This method does not parse or check
        // the JSON text.
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(mActivity,pageId,jsonString);
    }

    /**
     * 获取版本名
     */
    public static String getVersion() {
        Log.i("LManager","Plugin-getVersionName");
        // Returns synchronously to Unity whatever version name the SDK core derives from the
        // Activity. No Unity message is sent.
        return BranelinSDKCore.getInstance().getVersionNameUtil(mActivity);
    }

    public static long getPreventionTotalOnlineTime(){
        Log.i("LManager","Plugin-getPreventionTotalOnlineTime");
        // Reads online time from the real-name manager. getTotalOnlineTime further down reads it
        // from the addiction-prevention manager instead, so the two methods can return different
        // values.
        BranelinSDKRealNameManager realNameManager = BranelinSDKRealNameManager.getInstance();
        return realNameManager.getTotalOnlineTime();
    }

    public static String getPuid() {
        Log.i("LManager","Plugin-getPuid");
        // Uses mContext rather than mActivity. The returned string goes straight back to the Unity
        // caller.
        return Puid.getPuid(mContext);
    }

    public static void exitGame(){
        Log.i("LManager","Plugin-exitGame");
        // On success the current Activity is finished. The failure branch does nothing, and no
        // message is sent to Unity in either case.
        BranelinSDKCore.getInstance().exitGame(mActivity,new BranelinSDKCallback<String>(){

            @Override
            public void success(String object) {
                mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    public static boolean openJoinChatGroup(){
        Log.i("LManager","Plugin-openJoinChatGroup");
        // The boolean from the SDK core is returned to Unity unchanged. The same holds for
        // openJoinWhatsappChatting and openRatingView below.
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }

    public static boolean openJoinWhatsappChatting(){
        Log.i("LManager","Plugin-openJoinWhatsappChatting");
        return BranelinSDKCore.getInstance().openJoinWhatsappChatting(mActivity);
    }

    public static boolean openRatingView(){
        Log.i("LManager","Plugin-openRatingView");
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    public static String getRegion(){
        Log.i("LManager","Plugin-getRegion");
        return BranelinSDKCore.getInstance().getRegion();
    }

    public static void linkWeChat(){
        Log.i("LManager","linkWeChat");
        // Linking happens in two stages: the link request runs first, and only after it succeeds
        // does a WeChat login follow. sdkLinkWeChatSuccess is sent only when both stages succeed.
        BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>(){
            @Override
            public void success(LinkResult object) {
                // Passes null as the login request, unlike loginWithWeChat further down, which
                // builds a request with createAccount set and an active code.
                BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, null, new BranelinSDKCallback<BranelinSDKLoginResult>(){
                    @Override
                    public void success(BranelinSDKLoginResult object) {
                        callBackToUnity("MopubManager","sdkLinkWeChatSuccess","success");
                    }
                    @Override
                    public void failure(BranelinSDKError error) {
                        // Both stages report failure under the same Unity method name,
                        // sdkLinkWeChatSuccessFailed, so the Unity side cannot tell from the name
                        // whether the link or the login failed; only the error JSON differs.
                        callBackToUnity("MopubManager","sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
                    }
                });
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void linkGoogle(){
        Log.i("LManager","linkGoogle");
        // The try block covers only exceptions thrown while the call is being started. Exceptions
        // thrown later inside the callbacks are not caught here, and a caught exception sends
        // nothing to Unity.
        try {
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(getActivityContext(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult object) {
                    Log.i("LManager","linkGoogle-success-callback");
                    // The success payload is the full access-token JSON: account ID, session
                    // token, linked account types, nickname and last login time.
                    String result = MopubUnityPlugin.AccessTokenToJsonStr(object.getAccessToken());
                    // 结果中含会话令牌，不写入日志
                    Log.i("LManager","linkGoogle-success-callback--result");
                    // This Google link flow reports under the method names
                    // sdkLinkGameCenterSuccess and sdkLinkGameCenterSuccessFailed, so the Unity
                    // side has to listen for those names.
                    callBackToUnity("MopubManager","sdkLinkGameCenterSuccess",result);
                    Log.i("LManager","linkGoogle-success-callback--finish");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager","linkGoogle-failure-callback");
                    callBackToUnity("MopubManager","sdkLinkGameCenterSuccessFailed", BranelinSDKErrorToJson(error));
                }
            });
        } catch (Exception e) {
            Log.i("LManager","linkGoogle-e1");
            e.printStackTrace();
        }
    }

    public static void fetchEmailAuthCode(String email){
        Log.i("LManager","Plugin-fetchEmailAuthCode");
        // Unlike fetchMobileAuthCode, this call takes no Activity. Only success or failure is
        // reported, and the code itself never reaches Unity.
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email,new BranelinSDKCallback<String>() {
            @Override
            public void success(String object) {
                callBackToUnity("MopubManager","fetchEmailAuthCodeSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchMobileAuthCode(String mobileNum){
        Log.i("LManager","Plugin-fetchMobileAuthCode");
        // The mobile variant passes mActivity as well as the number. Success is reported as the
        // plain string "success"; the msg argument is discarded.
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity,mobileNum,new BranelinSDKCallback<String>() {
            @Override
            public void success(String msg) {
                callBackToUnity("MopubManager","fetchMobileAuthCodeSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithEmail(String email,String code,String resetPasswordCode){
        // Delegates with a null activeCode, so the request is sent with no active code set.
        loginWithEmail(email,code,resetPasswordCode,null);
    }

    public static void loginWithEmail(String email,String code,String resetPasswordCode,String activeCode){
        Log.i("LManager","Plugin-loginWithEmail---activeCode:"+activeCode);
        // The request is built from email and code. The reset-password code and the active code
        // are then applied through setters before the request is sent.
        LoginWithEmailRequest request = new LoginWithEmailRequest(email,code);
        request.setCode(resetPasswordCode);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithEmail(mActivity,request,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                // AccessTokenToJsonStr already catches its own failures, so this try mainly
                // catches a failure in getAccessToken or in sending the message. If it catches
                // anything, Unity receives no message for this login.
                try {
                    callBackToUnity("MopubManager","sdkLoginEmailSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLoginEmailFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithMobile(String mobileNum,String smsCode){
        // The overloads chain down to the four-argument form. For example,
        // loginWithMobile("n","c") becomes loginWithMobile("n","c",false), which becomes
        // loginWithMobile("n","c",null,false): no active code and no account creation.
        loginWithMobile(mobileNum,smsCode,false);
    }

    public static void loginWithMobile(String mobileNum,String smsCode,String activeCode){
        // Supplying an active code here still leaves createAccount false.
        loginWithMobile(mobileNum,smsCode,activeCode,false);
    }
    public static void loginWithMobile(String mobileNum,String smsCode,boolean createAccount){
        // A literal boolean argument picks this overload rather than the String one, and it fills
        // in a null active code.
        loginWithMobile(mobileNum,smsCode,null,createAccount);
    }

    public static void loginWithMobile(String mobileNum,String smsCode,String activeCode,boolean createAccount){
        Log.i("LManager","Plugin-loginWithMobile---activeCode:"+activeCode);
        // createAccount goes into the request constructor, and the active code, which may be null,
        // is set afterwards.
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobileNum,smsCode,createAccount);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity,request,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity("MopubManager","sdkLoginMobileSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLoginMobileFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithVisitor(){
        // Delegates with a null active code. The account-creation flag is still set to true by the
        // overload below.
        loginWithVisitor(null);
    }

    public static void loginWithVisitor(String activeCode){
        Log.i("LManager","Plugin-loginWithVisitor---activeCode:"+activeCode);
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        // Visitor login always asks for account creation; the caller cannot turn this off.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithVisitor(mActivity,request,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity("MopubManager","sdkLoginVisitorSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLoginVisitorFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithWeChat(){
        loginWithWeChat(null);
    }

    public static void loginWithWeChat(String activeCode){
        Log.i("LManager","Plugin-loginWithWeChat---activeCode:"+activeCode);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        // As with visitor login, account creation is always requested and only the active code
        // varies.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity,request,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity("MopubManager","sdkLoginWeChatSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLoginWeChatFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithDevice(){
        Log.i("LManager","Plugin-loginWithDevice");
        // The no-argument form writes its own log line and then delegates, so one call produces
        // two log entries, the second showing activeCode:null.
        loginWithDevice(null);
    }

    public static void loginWithDevice(String activeCode){
        Log.i("LManager","Plugin-loginWithDevice---activeCode:"+activeCode);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        // Device login also always sets createAccount to true.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity,request,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity("MopubManager","sdkLoginDeviceSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLoginDeviceFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void logout(){
        Log.i("LManager","Plugin-logout");
        // Logout success is reported as the plain string "success"; the SDK's string result is
        // discarded.
        BranelinSDKLoginManager.getInstance().logout(mActivity, new BranelinSDKCallback<String>(){
            @Override
            public void success(String object) {
                callBackToUnity("MopubManager","sdkLogoutSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLogoutFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void verifySessionToken(String token){
        Log.i("LManager","Plugin-verifySessionToken");
        // Only the outcome is reported to Unity. The token is not echoed back or logged.
        BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, token, new BranelinSDKCallback<String>() {
            @Override
            public void success(String msg) {
                callBackToUnity("MopubManager","verifySessionTokenSuccess","success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","verifySessionTokenFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static String currentAccessToken(){
        Log.i("LManager","Plugin-currentAccessToken");
        // A synchronous snapshot returned to Unity as JSON text in the same shape as the login
        // payloads. If the conversion fails, the empty string from AccessTokenToJsonStr's catch
        // comes back instead.
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    public static void resetPasswordWithEmail(String email,String code,String newPassword){
        Log.i("LManager","Plugin-resetPasswordWithEmail");
        // The SDK call takes the new password before the code, which is the reverse of this
        // method's own parameter order, so the arguments are swapped when forwarded.
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(mActivity,email,newPassword,code, new BranelinSDKCallback<String>(){

            @Override
            public void success(String object) {
                callBackToUnity("MopubManager","resetPasswordWithEmailSuccess","success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","resetPasswordWithEmailFailed",BranelinSDKErrorToJson(error));
            }
        });
    }


    public static void linkMobile(String mobileNum,String code){
        Log.i("LManager","linkMobile");
        LinkWithMobileRequest request = new LinkWithMobileRequest(mobileNum,code);
        // Linking a mobile number reports only "success" or the error JSON; the LinkResult is not
        // forwarded to Unity.
        BranelinSDKLoginManager.getInstance().linkMobile(mActivity, request, new BranelinSDKCallback<LinkResult>(){
            @Override
            public void success(LinkResult object) {
                callBackToUnity("MopubManager","sdkLinkMobileSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLinkMobileFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void linkFacebook(){
        Log.i("LManager","linkFacebook");
        // Success goes to sdkLinkFacebookSuccess and failure to sdkLinkFacebookSuccessFailed, the
        // same "SuccessFailed" pattern used by the other link methods.
        BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>(){
            @Override
            public void success(LinkResult object) {
                callBackToUnity("MopubManager","sdkLinkFacebookSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLinkFacebookSuccessFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void linkEmail(String email,String password,String code){
        Log.i("LManager","linkEmail");
        // The email link request carries email, password and code in that order, matching this
        // method's parameters.
        LinkWithEmailRequest request = new LinkWithEmailRequest(email,password,code);
        BranelinSDKLoginManager.getInstance().linkEmail(mActivity, request, new BranelinSDKCallback<LinkResult>(){
            @Override
            public void success(LinkResult object) {
                callBackToUnity("MopubManager","sdkLinkEmailSuccess","success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","sdkLinkEmailSuccessFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void login(){
        Log.i("LManager","Plugin-login");
        // Automatic login is requested with the Unknow account type, letting the SDK choose how to
        // sign in. The result is reported as sdkLoginSuccess or sdkLoginFailed.
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try{
                    //登录成功
                    callBackToUnity("MopubManager","sdkLoginSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(BranelinSDKError error) {
                //登录失败
                callBackToUnity("MopubManager","sdkLoginFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void startPayment(String itemId,String cpOrderId,String productName,String productId,String serverId,String roleId){
        Log.i("LManager","Plugin-startPayment");
        // Price and currency are fixed at 0 and null. The constructor takes roleId before
        // serverId, the reverse of this method's own parameter order.
        BranelinSDKPaymentInfo info = new BranelinSDKPaymentInfo(itemId,cpOrderId,0L,null,productName,productId,roleId,serverId);
        // The callback has only a processing hook and a failure hook. Neither is a plain
        // completion message, so Unity learns the final state through the processing payload, the
        // failure payload or the unconsumed-item listener.
        BranelinSDKPaymentManager.getInstance().startPayment(info, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // Sends the payment info as flat JSON text using the same field names as
                // paymentInfoToJsonStr.
                callBackToUnity("MopubManager","paymentProcessing",paymentInfoToJsonStr(paymentInfo));
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                // The failure payload nests two JSON strings. For example, it can look like
                // {"MopubSDKError":"{\"clientCode\":...}","paymentInfo":"{\"itemID\":...}"}, so
                // Unity has to parse each inner value a second time.
                callBackToUnity("MopubManager","paymentFailed",BranelinSDKErrorWithExtraDataTOJson(paymentInfo,error));
            }
        });
    }

    public static void restoreSubscription(){
        Log.i("LManager","Plugin-restoreSubscription");
        // Restore success carries no data; Unity only receives "success" or the error JSON.
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                callBackToUnity("MopubManager","restoreSubscriptionSuccess","success");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                callBackToUnity("MopubManager","restoreSubscriptionFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void setSubscriptionIntemUpdatedlistener(){
        Log.i("LManager","Plugin-setSubscriptionIntemUpdatedlistener");
        // The first argument is passed as null. Each update list is converted with
        // subscriptionItemListToJsonStr and sent as subscriptionItemUpdated for as long as the SDK
        // keeps calling this callback.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null,new BranelinSDKSubscriptionItemUpdatedCallback(){
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> list) {
                callBackToUnity("MopubManager","subscriptionItemUpdated",subscriptionItemListToJsonStr(list));
            }
        });
    }

    public static void setUnconsumedItemUpdatedListener(){

        Log.i("LManager","Plugin-setUnconsumedItemUpdatedListener");
        // The first argument is passed as null. Each list of unconsumed purchases is sent as
        // unconsumedItemUpdated in the array-of-JSON-strings format.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null,new BranelinSDKUnconsumedItemUpdatedCallback(){
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> list) {
                callBackToUnity("MopubManager","unconsumedItemUpdated",purchasedItemListToJsonStr(list));
            }
        });
    }

    public static void consumePurchase(String sdkOrderId){
        Log.i("LManager","Plugin-consumePurchase");
        // Fire and forget: nothing is reported back to Unity about whether the consumption
        // succeeded.
        BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderId);
    }

    public static void fetchPaymentItemDetails(){
        Log.i("LManager","Plugin-fetchPaymentItemDetails");
        // Passes null as the first argument. The resulting details list is sent as an array of
        // JSON strings, one per item.
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null,new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>(){
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> list) {
                callBackToUnity("MopubManager","fetchPaymentItemDetailsSuccess",paymentItemDetailsListToJsonStr(list));
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchPaymentItemDetailsFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchAllPurchasedItems(){
        Log.i("LManager","Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null,new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>(){

            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                // The success method name has no "Success" suffix, and the failure name ends in
                // "FailedDelegate"; the Unity side has to use these exact names.
                callBackToUnity("MopubManager","fetchAllPurchasedItems",purchasedItemListToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchAllPurchasedItemFailedDelegate",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchUnconsumedPurchasedItems(){
        Log.i("LManager","Plugin-fetchUnconsumedPurchasedItems");
        // Same conversion and naming pattern as fetchAllPurchasedItems, but only unconsumed
        // purchases are returned.
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null,new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>(){
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                callBackToUnity("MopubManager","fetchUnconsumedPurchasedItems",purchasedItemListToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchUnconsumedPurchasedItemFailedDelegate",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchAllPurchasedSubscriptionItems(){
        Log.i("LManager","Plugin-fetchAllPurchasedSubscriptionItems");
        // Subscription purchases are converted with subscriptionPurchasedItemsToJsonStr. It writes
        // the same fields as the update listener's converter and differs only in its log label.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null,new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>(){
            @Override
            public void success(List<BranelinSDKSubscriptionItem> list) {
                callBackToUnity("MopubManager","fetchAllPurchasedSubscriptionItems",subscriptionPurchasedItemsToJsonStr(list));
            }
            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchAllPurchasedSubscriptionItemsFailedDelegate",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void openPrevention(){
        Log.i("LManager","Plugin-openPrevention");
        BranelinSDKAddictionPreventionManager addictionPreventionManager = BranelinSDKAddictionPreventionManager.getInstance();
        // Opens prevention through the addiction-prevention manager. openRealnamePrevention below
        // goes through the real-name manager instead.
        addictionPreventionManager.openPrevention();
    }

    public static void openRealnamePrevention(){
        Log.i("LManager","Plugin-openRelanamePrevention");
        BranelinSDKRealNameManager realNameManager = BranelinSDKRealNameManager.getInstance();
        // The log tag spells "Relaname", so a logcat search for this call has to match that
        // spelling.
        realNameManager.openPrevention();
    }

    public static long getTotalOnlineTime(){
        Log.i("LManager","Plugin-getTotalOnlineTime");
        // Reads online time from the addiction-prevention manager, unlike
        // getPreventionTotalOnlineTime, which uses the real-name manager.
        return BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime();
    }

    public static void fetchPaidAmount(){
        Log.i("LManager","Plugin-fetchPaidAmount");
        BranelinSDKAddictionPreventionManager addictionPreventionManager = BranelinSDKAddictionPreventionManager.getInstance();
        // The paid amount string is forwarded as is, not wrapped in JSON, so Unity receives the
        // SDK's raw text.
        addictionPreventionManager.fetchPaidAmount(new BranelinSDKFetchPaidAmountCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchPaidAmountFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess(String paidAmount) {
                callBackToUnity("MopubManager","fetchPaidAmountSuccess",paidAmount);
            }
        });

    }
    public static void fetchIdCardInfo(){
        Log.i("LManager","Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager addictionPreventionManager = BranelinSDKAddictionPreventionManager.getInstance();
        // Only the birthday field of the ID-card info reaches Unity; see idCardInfoToJsonStr.
        addictionPreventionManager.fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchIdCardInfoFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess(BranelinSDKIdCardInfo info) {
                callBackToUnity("MopubManager","fetchIdCardInfoSuccess",idCardInfoToJsonStr(info));
            }
        });
    }


    public static void verifyIdCard(String name,String idCardNumber){
        Log.i("LManager","Plugin-verifyIdCard");
        BranelinSDKAddictionPreventionManager addictionPreventionManager = BranelinSDKAddictionPreventionManager.getInstance();
        // The SDK call takes the ID card number before the name, which is the reverse of this
        // method's parameter order.
        addictionPreventionManager.verifyIdCard(idCardNumber, name, new BranelinSDKVerifyIdCardCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","verifyIdCardFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess() {
                callBackToUnity("MopubManager","verifyIdCardSuccess","success");
            }
        });
    }


    public static void queryRealnameInfo(){
        Log.i("LManager","Plugin-fetchRealnameInfo");
        BranelinSDKRealNameManager realNameManager = BranelinSDKRealNameManager.getInstance();
        // On success Unity receives the status as an enum ordinal together with the birthday.
        realNameManager.queryRealnameInfo(new BranelinSDKRealNameInfoCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","queryRealnameInfoFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                callBackToUnity("MopubManager","queryRealnameInfoSuccess",realnameInfoToJsonStr(info));
            }
        });
    }

    public static void realnameAuthentication(String name,String idCardNumber){
        Log.i("LManager","Plugin-realnameAuthentication");
        BranelinSDKRealNameManager realNameManager = BranelinSDKRealNameManager.getInstance();
        // Unlike verifyIdCard, this call passes the name first, in the same order as this method's
        // parameters.
        realNameManager.realnameAuthentication(name,idCardNumber,new BranelinSDKRealNameInfoCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","realnameAuthenticationFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                callBackToUnity("MopubManager","realnameAuthenticationSuccess",realnameInfoToJsonStr(info));
            }
        });
    }

    public static void fetchPaidAmountMonthly(){
        Log.i("LManager","Plugin-fetchPaidAmountMonthly");
        BranelinSDKRealNameManager realNameManager = BranelinSDKRealNameManager.getInstance();
        // Asks the real-name manager rather than the addiction manager, and reports under the
        // distinct Monthly method names so Unity can tell the two paid-amount results apart.
        realNameManager.fetchPaidAmount(new BranelinSDKFetchPaidAmountCallback(){
            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchPaidAmountMonthlyFailed",BranelinSDKErrorToJson(error));
            }
            @Override
            public void onSuccess(String paidAmount) {
                callBackToUnity("MopubManager","fetchPaidAmountMonthlySuccess",paidAmount);
            }
        });

    }

    public static void createInviteCode(){
        Log.i("LManager","Plugin-createInviteCode");
        BranelinSDKInviteCodeManager inviteCodeManager = BranelinSDKInviteCodeManager.getInstance();
        inviteCodeManager.createInviteCode(new BranelinSDKCreateInviteCodeCallback(){

            @Override
            public void onSuccess(String inviteCode) {
                // The new invite code is sent as a raw string, not JSON.
                callBackToUnity("MopubManager","createInviteCodeSuccess",inviteCode);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","createInviteCodeFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void uploadInviteCode(String inviteCode){
        Log.i("LManager","Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager inviteCodeManager = BranelinSDKInviteCodeManager.getInstance();
        inviteCodeManager.uploadInviteCode(inviteCode,new BranelinSDKUploadInviteCodeCallback(){

            @Override
            public void onSuccess(String inviteCodeId) {
                // The returned invite code ID is forwarded as a raw string.
                callBackToUnity("MopubManager","uploadInviteCodeSuccess",inviteCodeId);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","uploadInviteCodeFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchInviteeList(){
        Log.i("LManager","Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager inviteCodeManager = BranelinSDKInviteCodeManager.getInstance();
        inviteCodeManager.fetchInviteeList(new BranelinSDKFetchInviteeListCallback(){

            @Override
            public void onSuccess(List<String> userIds) {
                // The invitee user IDs become a plain JSON array of strings, for example
                // ["u1","u2"], or [] when the list is empty.
                callBackToUnity("MopubManager","fetchInviteeListSuccess",inviteeListToJson(userIds));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity("MopubManager","fetchInviteeListFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void setCustomerUnreadMessageListener(){
        Log.i("LManager","Plugin-setCustomerUnreadMessageListener");
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> map) {
                // The unread-count map is sent as a flat JSON object of key-to-count pairs.
                callBackToUnity("MopubManager","unreadMessageUpdated",unreadMessageMapParamsToJson(map));
            }
        });
    }

    public static void getInGameOnlineParams(){
        Log.i("LManager","Plugin-getInGameOnlineParams");
        // Registers a listener; the parameters arrive whenever the SDK calls onlineParamsUpdate,
        // not as a direct return value, and each map is converted with mapParamsToJson.
        BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> map) {
                callBackToUnity("MopubManager","inGameOnlineParams",mapParamsToJson(map));
            }
        });
    }

    public static void logStartLevel(String level) {
        Log.i("LManager","Plugin-logStartLevel");
        // Each level or usage event is forwarded unchanged to the SDK's static event logger, and
        // no result is reported to Unity.
        BranelinSDKEvents.logStartLevel(level);
    }

    public static void logFinishLevel(String level) {
        Log.i("LManager","Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(level);
    }

    public static void logSkipLevel(String level) {
        Log.i("LManager","Plugin-logSkipLevel");
        BranelinSDKEvents.logSkipLevel(level);
    }

    public static void logUnlockLevel(String level) {
        Log.i("LManager","Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(level);
    }

    public static void logSkinUsed(String skin) {
        Log.i("LManager","Plugin-logSkinUsed");
        BranelinSDKEvents.logSkinUsed(skin);
    }

    public static void logAdEntrancePresent(String placementId) {
        Log.i("LManager","Plugin-logAdEntrancePresent");
        BranelinSDKEvents.logAdEntrancePresent(placementId);
    }

    public static void logCustomEvent(String eventName, Map<String,String> eventParams) {
        Log.i("LManager","Plugin-logCustomEvent");
        // The event parameter map is passed through as is; this method does no copying or
        // validation.
        BranelinSDKEvents.logCustomEvent(eventName,eventParams);
    }

    public static void logCustomAFEvent(String eventName, Map<String, Object> eventValues) {
        Log.i("LManager","Plugin-logCustomAFEvent");
        BranelinSDKEvents.logCustomAFEvent(eventName,eventValues);
    }

    public static void logPlayerInfo(String id, String name, int level, String serverId, String serverName){
        Log.i("LManager","Plugin-logPlayerInfo");
        // The SDK takes name before id and serverName before serverId, so the arguments are
        // reordered compared with this method's signature.
        BranelinSDKEvents.logPlayerInfo(name,id,level,serverName,serverId);
    }

    public static void getAFInstallConversionData(){
        Log.i("LManager","Plugin-getAFInstallConversionData");
        // Registers the conversion listener and fetches nothing immediately. Unity receives
        // aFInstallConversionData only when the SDK calls onInstallConversionDataLoaded.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data_install) {
                callBackToUnity("MopubManager","aFInstallConversionData",mapParamsToJson(data_install));
            }
        });
    }

    /**
     * Converts the token to JSON text with the accountID, sessionToken, linkedAccount,
     * currentNickName and lastLoginTimestamp keys. If the token is null, the first getter throws,
     * the catch prints the trace, and "" is returned.
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken branelinSDKAccessToken){
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put("accountID",branelinSDKAccessToken.getAccountID());
            mainJson.put("sessionToken",branelinSDKAccessToken.getSessionToken());
            BranelinSDKLinkedAccount linkedAccount = branelinSDKAccessToken.getLinkedAccount();
            // Without a linked-account object, the "linkedAccount" key is left out entirely rather
            // than written as an empty value.
            if(linkedAccount !=null){
                BranelinSDKThirdPartyAccount device = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount google = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknownAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebook = linkedAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount wechat = linkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobile = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount email = linkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitor = linkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);
                // Each account type found adds one {"accountType":n} entry, in the fixed order
                // Device 1, Google 3, Unknow 0, Facebook 4, WeChat 5, Mobile 6, Email 7, Visitor
                // 8. For example, Device plus Email yields [{"accountType":1},{"accountType":7}].
                JSONArray accountsArray = new JSONArray();
                if(device != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",1);
                    accountsArray.put(accountJson);
                }
                if(google != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",3);
                    accountsArray.put(accountJson);
                }
                if(unknownAccount != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",0);
                    accountsArray.put(accountJson);
                }
                if(facebook != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",4);
                    accountsArray.put(accountJson);
                }
                if(wechat != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",5);
                    accountsArray.put(accountJson);
                }
                if(mobile != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",6);
                    accountsArray.put(accountJson);
                }
                if(email != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",7);
                    accountsArray.put(accountJson);
                }
                if(visitor != null){
                    JSONObject accountJson = new JSONObject();
                    accountJson.put("accountType",8);
                    accountsArray.put(accountJson);
                }
                // When no account type matched, "linkedAccount" is omitted, so the Unity parser
                // has to treat that key as optional.
                if(accountsArray.length() != 0) {
                    JSONObject accountsJson = new JSONObject();
                    accountsJson.put("accounts", accountsArray);
                    mainJson.put("linkedAccount", accountsJson);
                }
            }
            // Nickname and last-login timestamp are written after the linked accounts; org.json's
            // toString does not promise any key order in the output.
            mainJson.put("currentNickName",branelinSDKAccessToken.getNickName());
            mainJson.put("lastLoginTimestamp",branelinSDKAccessToken.getLastLoginTimestamp());
            // 不记录会话令牌
            LogUtil.e("currentToken accountID:"+branelinSDKAccessToken.getAccountID());
            // Any exception in building the object ends in "" rather than partial JSON, so callers
            // such as currentAccessToken can return an empty string.
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the five error fields plus an exception marker. If the error is null, the first
     * getter throws, the exception is caught, and "{}" is returned, because the object is created
     * before the try.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError branelinSDKError) {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("errorDomain",branelinSDKError.getErrorDomain());
            mainJson.put("domainCode",branelinSDKError.getDomainCode());
            mainJson.put("domainMessage",branelinSDKError.getDomainMessage());
            mainJson.put("clientCode",branelinSDKError.getClientCode());
            mainJson.put("clientMessage",branelinSDKError.getClientMessage());
            // When an exception is attached, the value is the error object's own toString, not the
            // exception's; otherwise it is the literal text "Null".
            mainJson.put("exception",branelinSDKError.getException()!=null?branelinSDKError.toString():"Null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJson.toString();
    }

    /**
     * Both halves are stored as JSON strings rather than nested objects. If either converter
     * fails, its half is still a string, either "" or "{}".
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo,BranelinSDKError branelinSDKError) {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("MopubSDKError", BranelinSDKErrorToJson(branelinSDKError));
            mainJson.put("paymentInfo",paymentInfoToJsonStr(paymentInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJson.toString();
    }

    public static void dismissBanner(){
        Log.i("LManager","Plugin-dismissBanner");
        // The ad methods below are thin synchronous pass-throughs to the SDK's static ad API; none
        // of them sends a message to Unity.
        BraneLinSDK.dismissBanner();
    }

    /**
     * 展示Banner位
     */
    public static void showBanner(int position) {
        Log.i("LManager","Plugin-showBanner");
        // The int position is forwarded unchanged; its meaning is defined by the SDK.
        BraneLinSDK.showBanner(position);
    }

    /**
     * 显示激励视频广告
     * String：广告位id
     */
    public static void showVideoAd(String placementId) {
        Log.i("LManager","Plugin-showVideoAd");
        BraneLinSDK.showVideoAd(placementId);
    }

    /**
     * 是否有激励视频广告可用
     */
    public static boolean hasRewardedVideo(String placementId) {
        Log.i("LManager","Plugin-hasRewardedVideo");
        return BraneLinSDK.hasRewardedVideo(placementId);
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd(String placementId) {
        Log.i("LManager","Plugin-showInterstitialAd");
        BraneLinSDK.showInterstitialAd(placementId);
    }

    /**
     * 是否有插屏广告可用
     */
    public static boolean hasInterstitial(String placementId) {
        Log.i("LManager","Plugin-hasInterstitial");
        return BraneLinSDK.hasInterstitial(placementId);
    }


    /**
     * 是否有原生广告可用
     */
    public static boolean hasNativeAd(String placementId){
        Log.i("LManager","Plugin-hasNativeAd");
        return BraneLinSDK.hasNativeAd(placementId);
    }

    /**
     * 展示原生广告
     */
    public static void showNativeAdFixed(String placementId,int position,float size){
        Log.i("LManager","Plugin-showNativeAdFixed");
        // Placement, position and size are forwarded unchanged to the SDK.
        BraneLinSDK.showNativeAdFixed(placementId, position, size);
    }

    /**
     * 关闭原生广告
     */
    public static void closeNativeAd(String placementId){
        Log.i("LManager","Plugin-closeNativeAd");
        BraneLinSDK.closeNativeAd(placementId);
    }

    public static String getAppDistributor(){
        Log.i("LManager","Plugin-getAppDistributor");
        // A static SDK core call that takes the Activity; the result is returned directly to the
        // Unity caller.
        return BranelinSDKCore.getAppDistributor(mActivity);
    }

    public static Activity getActivityContext(){
        // Returns the same static field every method reads; linkGoogle goes through this getter
        // rather than reading mActivity directly.
        return mActivity;
    }

    public static Context getContext(){
        return mContext;
    }

    /**
     * 发送消息给Unity
     */
    private static void callBackToUnity(String gameObjectName,String backName,String msg){
        // Messages are logged only after showDebugLog(true). When enabled, every payload is
        // printed, including full token JSON.
        if(isDebug){
            Log.i("LManager","for unity:" + backName + " " + msg);
        }
        //调用unity方法
        UnityPlayer.UnitySendMessage(gameObjectName, backName,msg);
    }

    /**
     * 是否显示debug Log
     * */
    public static void showDebugLog(boolean show) {
        // Only affects logging in callBackToUnity; the SDK's own logging is untouched.
        isDebug = show;
    }

    //添加本地通知
    public static boolean addLocalNotification(String notificationID , String title , String body , String dateString, String userInfo) {
        Log.i("LManager","Plugin-addLocalNotification");
        // The date string and user info are passed into the local message unparsed, and the SDK's
        // boolean result is returned to Unity.
        return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity,new BranelinSDKLocalMsg(notificationID, title, body, dateString, userInfo));
    }

    ////////////////////json methods///////////////////////

    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo purchaseInfo){
        // Serialises nine payment fields under fixed keys. If it fails, for example because the
        // info is null, it returns "" without printing the stack trace, unlike the list
        // converters.
        try{
            JSONObject mainJson = new JSONObject();
            mainJson.put("itemID",purchaseInfo.getItemID());
            mainJson.put("cpOrderID",purchaseInfo.getCpOrderID());
            mainJson.put("sdkOrderID",purchaseInfo.getSdkOrderID());
            mainJson.put("price",purchaseInfo.getPrice());
            mainJson.put("currency",purchaseInfo.getCurrency());
            mainJson.put("characterName",purchaseInfo.getCharacterName());
            mainJson.put("characterID",purchaseInfo.getCharacterID());
            mainJson.put("serverName",purchaseInfo.getServerName());
            mainJson.put("serverID",purchaseInfo.getServerID());
            return mainJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Builds an array in which each purchase is a JSON-encoded string. A null list throws in the
     * loop and yields "", while an empty list gives "[]".
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItemList){
        try{
            JSONArray mainArray = new JSONArray();
            for(BranelinSDKPurchasedItem item:purchasedItemList){
                JSONObject mainJson = new JSONObject();
                mainJson.put("itemID",item.getItemID());
                mainJson.put("sdkOrderID",item.getSdkOrderID());
                mainJson.put("purchaseTimeMS",item.getPurchaseDate());
                mainJson.put("consumeTimeMS",item.getConsumeDate());
                mainJson.put("cpOrderID",item.getCpOrderID());
                mainJson.put("consumeState",item.getConsumeState());
                // Each object is added as text, so the result looks like
                // ["{\"itemID\":\"a\",...}"], an array of strings that Unity must parse element by
                // element.
                mainArray.put(mainJson.toString());
            }
            // Uses the unconsumedItemUpdated label even when the list came from
            // fetchAllPurchasedItems or fetchUnconsumedPurchasedItems.
            LogUtil.e("unconsumedItemUpdated："+mainArray.toString());
            return mainArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same array-of-JSON-strings layout as the purchased-item converter. The parameter name is
     * reused even though this list holds item details.
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> purchasedItemList){
        try{
            JSONArray mainArray = new JSONArray();
            for(BranelinSDKPaymentItemDetails item:purchasedItemList){
                JSONObject mainJson = new JSONObject();
                mainJson.put("itemID",item.getItemID());
                mainJson.put("displayName",item.getDisplayName());
                // The numeric price and the display-ready formattedPrice are both sent, so Unity
                // can show one and calculate with the other.
                mainJson.put("price",item.getPrice());
                mainJson.put("currency",item.getCurrency());
                mainJson.put("formattedPrice",item.getFormattedPrice());
                mainJson.put("type",item.getType());
                mainArray.put(mainJson.toString());
            }
            return mainArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Subscription updates use the keys validTimeMS and invalidTimeMS for the getter values, with
     * each element again stored as a JSON string.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> purchasedItemList){
        try{
            JSONArray mainArray = new JSONArray();
            for(BranelinSDKSubscriptionItem item:purchasedItemList){
                JSONObject mainJson = new JSONObject();
                mainJson.put("itemID",item.getItemID());
                mainJson.put("sdkOrderID",item.getSdkOrderID());
                mainJson.put("validTimeMS",item.getValidTime());
                mainJson.put("invalidTimeMS",item.getInvalidTime());
                mainJson.put("state",item.getState());
                mainArray.put(mainJson.toString());
            }
            LogUtil.e("subscriptionItemUpdated："+mainArray.toString());
            return mainArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces exactly the same JSON as subscriptionItemListToJsonStr; only the log label differs,
     * which tells the two call sites apart in logs.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> purchasedItemList){
        try{
            JSONArray mainArray = new JSONArray();
            for(BranelinSDKSubscriptionItem item:purchasedItemList){
                JSONObject mainJson = new JSONObject();
                mainJson.put("itemID",item.getItemID());
                mainJson.put("sdkOrderID",item.getSdkOrderID());
                mainJson.put("validTimeMS",item.getValidTime());
                mainJson.put("invalidTimeMS",item.getInvalidTime());
                mainJson.put("state",item.getState());
                mainArray.put(mainJson.toString());
            }
            LogUtil.e("subscriptionPurchasedItems："+mainArray.toString());
            return mainArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only the birthday is exported. Any failure returns "" without printing the stack trace.
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo idCardInfo){
        try{
            JSONObject mainJson = new JSONObject();
            mainJson.put("birthday",idCardInfo.getBirthday());
            return mainJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo realNameInfo){
        try{
            JSONObject mainJson = new JSONObject();
            // The status is sent as its enum ordinal, so reordering the enum's constants in the
            // SDK would change the numbers Unity receives.
            mainJson.put("status",realNameInfo.getStatus().ordinal());
            mainJson.put("birthday",realNameInfo.getBirthday());
            return mainJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * There is no try block here. An empty list yields "[]", and each ID is added as a plain
     * string element.
     */
    private static String inviteeListToJson(List<String> userIds){
        JSONArray mainArray = new JSONArray();
        for(String userId:userIds){
            mainArray.put(userId);
        }
        return mainArray.toString();
    }

    /**
     * Copies each entry into a flat JSON object. If a put throws, the loop stops, the error is
     * logged, and the entries added so far are still returned.
     */
    private static String unreadMessageMapParamsToJson(Map<String ,Integer> paramsMap) {
        JSONObject mainJson = new JSONObject();
        try {
            for (Map.Entry<String,Integer> entry : paramsMap.entrySet()) {
                mainJson.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }
        return mainJson.toString();
    }

    /**
     * Used by both the online-params and the install-conversion callbacks. On a failing entry it
     * keeps the pairs added so far and returns them.
     */
    private static String mapParamsToJson(Map<String ,String> paramsMap) {
        JSONObject mainJson = new JSONObject();
        try {
            for (Map.Entry<String,String> entry : paramsMap.entrySet()) {
                mainJson.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return mainJson.toString();
    }
}
