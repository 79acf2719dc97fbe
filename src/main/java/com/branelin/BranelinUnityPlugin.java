/*
 * Connects a Unity game to the native Branelin SDK and its ad layer through static methods that
 * Unity calls directly. Each method forwards to an SDK singleton or static facade for login,
 * payment, push, events or ads. Asynchronous results come back through callBackToUnity, which
 * sends a method name and a string payload to the GameObject named by UNITY_CLASS. The payload is
 * usually JSON built by the private converters. mContext and mActivity are shared by every call
 * that needs a Context or Activity, and neither is assigned in this class, so both must already
 * hold the running activity; init is expected to run before the other SDK calls.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.util.LogUtil;
import com.lansania.common.LansaNia;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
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
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so there is one bridge state per process, and Unity reaches the methods
 * by class name without creating an instance.
 */
public class BranelinUnityPlugin implements IPublic{

    /**
     * Read through getContext. login casts it to Activity, so it must be an Activity and not only
     * a Context for login to work.
     */
    public static Context mContext;
    /**
     * Used by linkGoogle as the sign-in host and by exitGame, which finishes it. A null here fails
     * inside those SDK calls or callbacks.
     */
    public static Activity mActivity;

    /**
     * The Unity GameObject name that every UnitySendMessage targets. If the scene object is
     * renamed, every callback in this class is silently lost.
     */
    public static final String UNITY_CLASS = "BranelinManager";
    /**
     * Defaults to false and is changed only by showDebugLog. It gates only the payload log line in
     * callBackToUnity.
     */
    private static boolean isDebug;

    /**
     * Starts the core SDK and the ad layer. With privacyOption true both are skipped, so Unity
     * receives neither sdkInitSuccess nor sdkInitFailed for that call.
     */
    public static void init(String gameContentVersion, boolean privacyOption) {

        // Only the SDKInit call uses this local; the ads call further down reads the field
        // instead.
        Context context = getContext();
        // Runs on every init call, before the version check and whatever the privacy flag is.
        BraneLinSDK.resetAdsModelVer();
        // Logged before normalisation, so a null version appears here as "null" rather than "0".
        Log.i("LManager","UnityPlugin-init-gameContentVersion:" + gameContentVersion + "--isMO:" + privacyOption);

        // A null or empty version is replaced by "0" before it reaches BranelinSDKConfiguration.
        if(gameContentVersion == null || gameContentVersion.length() == 0)
        {
            gameContentVersion = "0";
        }
        // SDKInit reports back through the callback; LansaNia.init below runs right after the
        // request and does not wait for that result.
        if (!privacyOption){
            // The success callback sends the literal "success", not a result object. Failure sends
            // the JSON from BranelinSDKErrorToJson.
            BranelinSDKCore.getInstance().
                    SDKInit(context, new BranelinSDKConfiguration(gameContentVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
                        @Override
                        public void success(BranelinSDKInitResult var) {

                            Log.i("LManager","BranelinUnityPlugin-init-success");
                            callBackToUnity(UNITY_CLASS,"sdkInitSuccess","success");
                        }

                        @Override
                        public void failure(BranelinSDKError error) {

                            Log.i("LManager","BranelinUnityPlugin-init-failure");
                            callBackToUnity(UNITY_CLASS,"sdkInitFailed",BranelinSDKErrorToJson(error));
                        }
                    });
        }

        // The ads start with the core SDK, that is, unless privacyOption holds them back. It reads
        // the field directly instead of the local, but both hold the same value.
        LansaNia.init(mContext, !privacyOption);
    }
    /**
     * Always starts both the core SDK and the ads. The log runs after init and prints the raw
     * argument, because the "0" substitution inside the other overload changes only that method's
     * parameter.
     */
    public static void init(String gameContentVersion) {
        init(gameContentVersion, false);
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion);
    }

    public static Activity getActivityContext(){
        return mActivity;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the token JSON synchronously instead of through a Unity message. It returns "" when
     * no token can be serialised.
     */
    public static String currentAccessToken() {
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * Signs in or links through the SDK, passing the Unknow account type. The token JSON arrives
     * at Unity as sdkLoginSuccess, or error JSON arrives as sdkLoginFailed.
     */
    public static void login(){
        Log.i("LManager","Plugin-login");
        Context context = getContext();
        // The cast throws ClassCastException right away if mContext is not an Activity. This
        // happens before any callback, and nothing here catches it.
        BranelinSDKLoginManager.getInstance().
                autoLoginAndLink((Activity) context, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult var) {
                        // This try only covers reading the token and sending the message. If
                        // either throws, the trace is printed and Unity gets no login callback at
                        // all.
                        try
                        {
                            callBackToUnity(UNITY_CLASS,"sdkLoginSuccess",AccessTokenToJsonStr(var.getAccessToken()));
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS,"sdkLoginFailed",BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * Uses mActivity rather than mContext. Unity must implement handlers with exactly the two
     * message names below, including sdkLinkGameCenterSuccessFailed for failures.
     */
    public static void linkGoogle(){
        Log.i("LManager","linkGoogle");
        try {
            Activity activity = getActivityContext();
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(activity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult var) {
                    Log.i("LManager","linkGoogle-success-callback");
                    String result = AccessTokenToJsonStr(var.getAccessToken());
                    Log.i("LManager","linkGoogle-success-callback--result:" + result);
                    callBackToUnity(UNITY_CLASS,"sdkLinkGameCenterSuccess",result);
                    Log.i("LManager","linkGoogle-success-callback--finish");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager","linkGoogle-failure-callback");
                    callBackToUnity(UNITY_CLASS,"sdkLinkGameCenterSuccessFailed",BranelinSDKErrorToJson(error));
                };
            });
        }catch(Exception e){
            Log.i("LManager","linkGoogle-e1");
            e.printStackTrace();
        }

    }

    /**
     * Returns the SDK's boolean unchanged; no Unity message follows.
     */
    public static boolean openJoinChatGroup() {
        Context context = getContext();
        BranelinSDKCore sdkCore = BranelinSDKCore.getInstance();
        return sdkCore.openJoinChatGroup(context);
    }

    public static boolean openRatingView(){
        Context context = getContext();
        BranelinSDKCore sdkCore = BranelinSDKCore.getInstance();
        return sdkCore.openRatingView(context);
    }

    /**
     * 角色数据接入
     * @param serverId 服务器ID
     * @param serverName 服务器名称
     * @param vipLevel 当前角色VIP等级
     * @param chapter 当前关卡名称
     * @param combatValue 当前角色战力
     * @param pointValue 当前角色历史最高积分数
     */
    public static void onRoleLoaded(String roleID, String roleName,
                                      String serverId, String serverName,
                                      String vipLevel, String chapter,
                                      int combatValue, int pointValue) {
        // roleID and roleName go into the constructor together with the server fields and VIP
        // level. The chapter and the two numeric stats are attached afterwards.
        BranelinSDKRoleInfo roleInfo = new BranelinSDKRoleInfo(getContext(), roleID, roleName,
                serverId, serverName, vipLevel);
        roleInfo.setChapter(chapter);
        // The ints are boxed to Integer, which satisfies the Number value type. The SDK receives
        // exactly the two keys combatValue and pointValue.
        Map<String, Number> extMap = new HashMap<>();
        extMap.put("combatValue", combatValue);
        extMap.put("pointValue", pointValue);
        roleInfo.setExt(extMap);
        BranelinSDKCore.getInstance().onRoleLoaded(roleInfo);
    }

    /**
     * 通知Unity层的原生方法
     */
    private static void callBackToUnity(String className, String methodName, String value){
        // Prints the full payload, such as token or payment JSON, only after showDebugLog(true).
        if (isDebug) Log.i("LManager","for unity:" + methodName + " " + value);
        // UnitySendMessage carries a single string, so every result, however structured, is first
        // serialised to text.
        UnityPlayer.UnitySendMessage(className, methodName, value);
    }


    /**
     * Builds the token JSON sent to Unity. Any exception, including a null token, yields "". For
     * example, a token linked to Device and Google carries "BranelinSdkLinkedAccount":[1,3].
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken var)
    {
        // str changes only after every put has succeeded, so a failure part way through returns ""
        // and never a partial object.
        String str = "";
        JSONObject json_Token = new JSONObject();
        try
        {
            json_Token.put("accountID", var.getAccountID());
            json_Token.put("sessionToken", var.getSessionToken());

            // With no linked account, or with none of the three types found, the
            // BranelinSdkLinkedAccount key is left out entirely.
            BranelinSDKLinkedAccount linkedAccount = var.getLinkedAccount();
            if (linkedAccount != null) {
                BranelinSDKThirdPartyAccount deviceType = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount googleType = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknownType = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);

                // The codes are Device 1, Google 3 and Unknow 0, always added in that fixed order.
                // For example, Google alone gives [3], and all three give [1,3,0].
                JSONArray jsonArray_LinkedAccounts = new JSONArray();
                if (deviceType != null) {
                    jsonArray_LinkedAccounts.put(1);
                }
                if (googleType != null) {
                    jsonArray_LinkedAccounts.put(3);
                }
                if (unknownType != null) {
                    jsonArray_LinkedAccounts.put(0);
                }
                if(jsonArray_LinkedAccounts.length() != 0) {
                    json_Token.put("BranelinSdkLinkedAccount", jsonArray_LinkedAccounts);
                }
            }

            json_Token.put("lastLoginTimestamp", var.getLastLoginTimestamp());
            // the session token is kept out of the log
            JSONObject json_Logged = new JSONObject(json_Token.toString());
            json_Logged.remove("sessionToken");
            LogUtil.e("currentToken" + json_Logged.toString());
            str = json_Token.toString();
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Passes the token straight to the SDK. No success or failure message goes back to Unity.
     */
    public static void consumePurchase(String purchaseToken) {
        BranelinSDKPaymentManager.getInstance().consumePurchase(purchaseToken);
    }

    /**
     * Unity receives paymentProcessing with the payment JSON, or paymentFailed with a wrapper that
     * holds both the error and the payment. This callback defines no success message.
     */
    public static void startPayment(String itemID, String cpOrderID,
                                    String characterName, String characterID,
                                    String serverID, String serverName) {
        // price and currency are left to the SDK
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0L, null,
                characterName, characterID, serverID, serverName);
        BranelinSDKPaymentManager.getInstance().startPayment(paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                callBackToUnity(UNITY_CLASS, "paymentProcessing", paymentInfoToJsonStr(paymentInfo));
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "paymentFailed", BranelinSDKErrorWithExtraDataTOJson(paymentInfo, error));
            }
        });
    }

    /**
     * The null first argument is passed through unchanged. On success Unity gets an array whose
     * elements are JSON strings, one per item.
     */
    public static void fetchPaymentItemDetails() {
        BranelinSDKPaymentManager.getInstance().
                fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
                    @Override
                    public void success(List<BranelinSDKPaymentItemDetails> var) {
                        callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(var));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * Each update sends Unity the whole list that the SDK hands over, under unconsumedItemUpdated.
     */
    public static void setUnconsumedItemUpdatedListener() {
        BranelinSDKPaymentManager.getInstance().
                setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {

                    @Override
                    public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items) {
                        callBackToUnity(UNITY_CLASS, "unconsumedItemUpdated",
                                purchasedItemListToJsonStr(items));
                    }
                });
    }

    /**
     * Same pattern as the unconsumed-item listener, but for subscription items, with validity
     * times and state instead of consume data.
     */
    public static void setSubscriptionIntemUpdatedlistener() {
        BranelinSDKPaymentManager.getInstance().
                setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {

                    @Override
                    public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items) {
                        callBackToUnity(UNITY_CLASS, "subscriptionItemUpdated",
                                subscriptionItemListToJsonStr(items));
                    }
                });
    }

    /**
     * The success message has the same name as this method. The failure message ends in
     * FailedDelegate, and Unity must register both names exactly.
     */
    public static void fetchUnconsumedPurchasedItems() {
        BranelinSDKPaymentManager.getInstance().
                fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {

                    @Override
                    public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                        callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItems",
                                unconsumedPurchasedItemsToJsonStr(purchasedItems));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItemFailedDelegate",
                                BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * Serialises with the unconsumed-items converter, so the fields match those of
     * fetchUnconsumedPurchasedItems, and the log label also says unconsumed.
     */
    public static void fetchAllPurchasedItems() {
        BranelinSDKPaymentManager.getInstance().
                fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                        callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItems",
                                unconsumedPurchasedItemsToJsonStr(purchasedItems));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItemFailedDelegate",
                                BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * Uses the subscription converter, so Unity receives itemID, sdkOrderID, validTimeMS,
     * invalidTimeMS and state for each entry.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        BranelinSDKPaymentManager.getInstance().
                fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> subscriptionItems) {
                        callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItems",
                                subscriptionPurchasedItemsToJsonStr(subscriptionItems));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItemsFailedDelegate",
                                BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * 恢复订阅
     */
    public static void restoreSubscription() {
        // Success carries the literal "success". Failure carries the error JSON.
        BranelinSDKPaymentManager.getInstance().
                restoreSubscription( new RestoreSubscriptionListener() {
                    @Override
                    public void restoreSuccess() {
                        callBackToUnity(UNITY_CLASS, "restoreSubscriptionSuccess", "success");
                    }

                    @Override
                    public void restoreFailed(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS, "restoreSubscriptionFailed", BranelinSDKErrorToJson(error));
                    }
                });
    }

    /**
     * Each element is added as a serialised string, not as an object, so Unity must parse twice.
     * One item gives ["{\"itemID\":...}"], an empty list gives "[]", and a null list throws inside
     * the try and returns "".
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        try {
            JSONArray jsonArray_PurchasedItems = new JSONArray();
            for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                JSONObject json_purchasedItem = new JSONObject();
                json_purchasedItem.put("itemID", purchasedItem.getItemID());
                json_purchasedItem.put("sdkOrderID", purchasedItem.getSdkOrderID());
                json_purchasedItem.put("purchaseTimeMS", purchasedItem.getPurchaseDate());
                json_purchasedItem.put("consumeTimeMS", purchasedItem.getConsumeDate());
                json_purchasedItem.put("consumeState", purchasedItem.getConsumeState());

                jsonArray_PurchasedItems.put(json_purchasedItem.toString());
            }
            LogUtil.e("unconsumedItemUpdated：" + jsonArray_PurchasedItems.toString());
            return jsonArray_PurchasedItems.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    /**
     * Produces the same shape as subscriptionItemListToJsonStr and differs only in the log label.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> items) {
        try {
            JSONArray jsonArray_PurchasedItems = new JSONArray();
            for (BranelinSDKSubscriptionItem item : items) {
                JSONObject json_purchasedItem = new JSONObject();
                json_purchasedItem.put("itemID", item.getItemID());
                json_purchasedItem.put("sdkOrderID", item.getSdkOrderID());
                json_purchasedItem.put("validTimeMS", item.getValidTime());
                json_purchasedItem.put("invalidTimeMS", item.getInvalidTime());
                json_purchasedItem.put("state", item.getState());

                jsonArray_PurchasedItems.put(json_purchasedItem.toString());
            }
            LogUtil.e("subscriptionPurchasedItems：" + jsonArray_PurchasedItems.toString());
            return jsonArray_PurchasedItems.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> items) {
        try {
            JSONArray jsonArray_PurchasedItems = new JSONArray();
            for (BranelinSDKSubscriptionItem item : items) {
                JSONObject json_purchasedItem = new JSONObject();
                json_purchasedItem.put("itemID", item.getItemID());
                json_purchasedItem.put("sdkOrderID", item.getSdkOrderID());
                json_purchasedItem.put("validTimeMS", item.getValidTime());
                json_purchasedItem.put("invalidTimeMS", item.getInvalidTime());
                json_purchasedItem.put("state", item.getState());

                jsonArray_PurchasedItems.put(json_purchasedItem.toString());
            }
            LogUtil.e("subscriptionItemUpdated：" + jsonArray_PurchasedItems.toString());
            return jsonArray_PurchasedItems.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    /**
     * Its output matches purchasedItemListToJsonStr field for field; only the log label differs.
     */
    private static String unconsumedPurchasedItemsToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        try {
            JSONArray jsonArray_PurchasedItems = new JSONArray();
            for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                JSONObject json_purchasedItem = new JSONObject();
                json_purchasedItem.put("itemID", purchasedItem.getItemID());
                json_purchasedItem.put("sdkOrderID", purchasedItem.getSdkOrderID());
                json_purchasedItem.put("purchaseTimeMS", purchasedItem.getPurchaseDate());
                json_purchasedItem.put("consumeTimeMS", purchasedItem.getConsumeDate());
                json_purchasedItem.put("consumeState", purchasedItem.getConsumeState());

                jsonArray_PurchasedItems.put(json_purchasedItem.toString());
            }
            LogUtil.e("unconsumedPurchasedItems：" + jsonArray_PurchasedItems.toString());
            return jsonArray_PurchasedItems.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    /**
     * Like the other list converters, it nests each entry as a string. It writes no log line.
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetailses) {
        try {
            JSONArray jsonArray_ItemDetails = new JSONArray();
            for (BranelinSDKPaymentItemDetails details : paymentItemDetailses) {
                JSONObject json_details = new JSONObject();
                json_details.put("itemID", details.getItemID());
                json_details.put("displayName", details.getDisplayName());
                json_details.put("price", details.getPrice());
                json_details.put("currency", details.getCurrency());
                json_details.put("formattedPrice", details.getFormattedPrice());
                json_details.put("type", details.getType());

                jsonArray_ItemDetails.put(json_details.toString());
            }
            return jsonArray_ItemDetails.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    /**
     * Any failure, including a null paymentInfo, returns "" without printing a trace.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        try {
            JSONObject json_PaymentInfo = new JSONObject();
            json_PaymentInfo.put("itemID", paymentInfo.getItemID());
            json_PaymentInfo.put("cpOrderID", paymentInfo.getCpOrderID());
            json_PaymentInfo.put("sdkOrderID", paymentInfo.getSdkOrderID());
            json_PaymentInfo.put("price", paymentInfo.getPrice());
            json_PaymentInfo.put("currency", paymentInfo.getCurrency());
            json_PaymentInfo.put("characterName", paymentInfo.getCharacterName());
            json_PaymentInfo.put("characterID", paymentInfo.getCharacterID());
            json_PaymentInfo.put("serverName", paymentInfo.getServerName());
            json_PaymentInfo.put("serverID", paymentInfo.getServerID());
            return json_PaymentInfo.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike AccessTokenToJsonStr, a failure returns whatever fields were already put. A null
     * error throws on the first getter and yields "{}".
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error)
    {

        JSONObject json_Error = new JSONObject();
        try
        {
            json_Error.put("errorDomain", error.getErrorDomain());
            json_Error.put("domainCode", error.getDomainCode());
            json_Error.put("domainMessage", error.getDomainMessage());
            json_Error.put("clientCode", error.getClientCode());
            json_Error.put("clientMessage", error.getClientMessage());
            // When an exception is attached, the whole error's toString() is stored, not the
            // exception's. Otherwise the key holds "" so Unity always finds it.
            if (error.getException() != null) {
                json_Error.put("exception", error.toString());
            } else {

                json_Error.put("exception", "");
            }
            return json_Error.toString();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return json_Error.toString();
    }

    /**
     * Both parts are nested as strings, giving {"BranelinSDKError":"{...}","paymentInfo":"{...}"},
     * so Unity parses the outer object and then each value separately.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
        JSONObject json_SDKErrorWithExtraData = new JSONObject();

        try {
            json_SDKErrorWithExtraData.put("BranelinSDKError", BranelinSDKErrorToJson(error));
            json_SDKErrorWithExtraData.put("paymentInfo", paymentInfoToJsonStr(paymentInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json_SDKErrorWithExtraData.toString();
    }

    /**
     * 获取AF流量来源透传参数
     */
    public static void getAFInstallConversionData() {

        // The listener goes through a static setter, and Unity hears nothing until the SDK fires
        // onInstallConversionDataLoaded.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data) {
                callBackToUnity(UNITY_CLASS, "aFInstallConversionData", mapParamsToJson(data));
            }

        });
    }

    /**
     * 获取在线参数
     */
    public static void getInGameOnlineParams() {
        // Each time the SDK reports an update, the map is sent as a flat JSON object under
        // inGameOnlineParams.
        BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> data) {
                callBackToUnity(UNITY_CLASS, "inGameOnlineParams", mapParamsToJson(data));
            }
        });
    }

    /**
     * A null map throws inside the try and yields "{}". An error part way through keeps only the
     * entries already copied.
     */
    private static String mapParamsToJson(Map<String, String> data) {
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, String> item : data.entrySet()) {
                // Android's JSONObject.put removes the key when the value is null, so entries with
                // null values do not appear in the result.
                result.put(item.getKey(), item.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "BranelinUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return result.toString();
    }


    /**
     * 获取广告渠道
     * @return 返回渠道声明的值
     */
    public static String getAppDistributor() {
        // Returns the SDK's value synchronously; no Unity message is involved.
        return BranelinSDKCore.getAppDistributor(getContext());
    }

    /*------事件埋点------*/

    /**
     * 通关
     * @param level 关卡等级
     */
    public static void logFinishLevel(String level) {
        // These level, skin and ad-entrance events are direct one-line forwards to
        // BranelinSDKEvents, with no conversion or callback to Unity.
        BranelinSDKEvents.logFinishLevel(level);
    }

    /**
     * 开始关卡
     * @param level 关卡等级
     */
    public static void logStartLevel(String level) {
        BranelinSDKEvents.logStartLevel(level);
    }

    /**
     * 解锁
     * @param level 用户当前等级
     */
    public static void logUnlockLevel(String level) {
        BranelinSDKEvents.logUnlockLevel(level);
    }

    /**
     * 跳级
     * @param level 跳级后的等级
     */
    public static void logSkipLevel(String level) {
        BranelinSDKEvents.logSkipLevel(level);
    }

    /**
     * 使用皮肤
     * @param skin 皮肤名称
     */
    public static void logSkinUsed(String skin) {
        BranelinSDKEvents.logSkinUsed(skin);
    }

    /**
     * 打开广告界面
     * @param name 入口位置
     */
    public static void logAdEntrancePresent(String name) {
        BranelinSDKEvents.logAdEntrancePresent(name);
    }

    /**
     * 自定义埋点
     * @param evtName 事件名字
     * @param params 存储json类型的key和value
     */
    public static void logCustomEvent(String evtName, Map<String, String> params) {
        // The map is passed on as given, so the caller must build it from the Unity side's data.
        BranelinSDKEvents.logCustomEvent(evtName, params);
    }

    /**
     * 玩家初始信息记录
     * @param playerID 角色的 ID
     * @param characterName 角色的名称
     * @param playerLevel 角色的等级
     * @param serverID 服务器的 ID
     * @param serverName 服务器的名称
     */
    public static void logPlayerInfo(String playerID, String characterName, int playerLevel, String serverID, String serverName) {
        // The SDK takes characterName before playerID and serverName before serverID, the opposite
        // of this method's parameter order. Keep the swap in step if either signature changes.
        BranelinSDKEvents.logPlayerInfo(characterName, playerID, playerLevel, serverName, serverID);
    }

    /*------广告------*/

    /**
     * 展示视频广告
     * @param name 广告出现的位置
     */
    public static void showVideoAd(String name) {
        // Ad display calls forward to BraneLinSDK unchanged. They do not send any result message
        // to Unity.
        BraneLinSDK.showVideoAd(name);
    }

    /**
     * 展示插屏广告
     * @param name 广告出现的位置
     */
    public static void showInterstitialAd(String name) {
        BraneLinSDK.showInterstitialAd(name);
    }

    /**
     * 展示横幅广告
     * @param gravity 广告的位置
     */
    public static void showBanner(int gravity) {
        // The int is handed to the ad layer as is; this class does not check its range.
        BraneLinSDK.showBanner(gravity);
    }

    /**
     * 隐藏横幅广告
     */
    public static void dismissBanner() {
        BraneLinSDK.dismissBanner();
    }

    /**
     * Affects only the callBackToUnity log. The LogUtil.e lines in the converters print whatever
     * this flag is set to.
     */
    public static void showDebugLog(boolean show) {
        isDebug = show;
    }

    /**
     * The placement ID, horizontal position and vertical percentage pass through unchanged.
     */
    public static void showNativeAdFixed(String placementID, int horizontalPosition, float verticalPositionPercentage) {
        BraneLinSDK.showNativeAdFixed(placementID, horizontalPosition, verticalPositionPercentage);
    }

    public static void closeNativeAd(String placementID) {
        BraneLinSDK.closeNativeAd(placementID);
    }

    /**
     * Unity receives no message either way. Success finishes mActivity, and failure is ignored,
     * leaving the game running.
     */
    public static void exitGame() {
        BranelinSDKCore.getInstance().
                exitGame(getContext(), new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String var) {
                        getActivityContext().finish();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {

                    }
                });
    }

    /**
     * These availability checks return the ad layer's answer synchronously for the given
     * placement.
     */
    public static boolean hasRewardedVideo(String placementID) {
        return BraneLinSDK.hasRewardedVideo(placementID);
    }

    public static boolean hasInterstitial(String placementID) {
        return BraneLinSDK.hasInterstitial(placementID);
    }

    public static boolean hasNativeAd(String placementID) {
        return BraneLinSDK.hasNativeAd(placementID);
    }

    /*------推送------*/
    public static boolean addLocalNotification(String id, String title, String content, String msg, String delay) {
        // The delay is passed as a String inside BranelinSDKLocalMsg, and the SDK's boolean result
        // is returned unchanged.
        return BranelinSDKPushManager.getInstance().
                addLocalNotification(getContext(), new BranelinSDKLocalMsg(id, title, content, msg, delay));
    }

}
