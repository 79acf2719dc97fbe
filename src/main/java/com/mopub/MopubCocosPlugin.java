/*
 * Exposes the SDK's account, payment, anti-addiction, invite, ad, push, analytics and
 * customer-service features to a Cocos game through public static methods, so the game never holds
 * an instance. Simple queries return their value at once. Longer requests give the SDK an
 * anonymous callback, convert the result with one of the private JSON converters, and send it
 * under a fixed event name that the Cocos side must match exactly. The set-listener methods, and
 * the conversion-data and online-parameter calls, can produce events long after the call returns.
 * The static mActivity is the only shared state, and most SDK calls receive it.
 */
package com.mopub;

import android.app.Activity;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.util.JsonUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge from Cocos to the SDK. Calls that finish later report back through
 * BraneLinSDK.getCocosPluginListener().callBackToCocos(eventName, payload). Each handler checks
 * the listener when the result arrives, and if it is null the result is dropped, not queued.
 * Payloads are JSON strings, a plain value, or the literal "success".
 */
public class MopubCocosPlugin implements IPublic {

    /**
     * Shared by every call that needs a context. It is public and this class never assigns it, so
     * the host must set it before init, login, payment or any other call that forwards it. getPn
     * dereferences it directly and throws on null; the other users hand it to the SDK as it is.
     */
    public static Activity mActivity;
    private static boolean isDebug = false;

    /**
     * Turns a string map into one flat JSON object with one key per entry, for the conversion-data
     * and online-parameter events. If a put throws, the loop stops and the object built so far is
     * still returned, so the result is always an object and never "". Example: a map holding
     * campaign=spring and media=ads gives {"campaign":"spring","media":"ads"}, in the map's
     * iteration order.
     */
    private static String mapParamsToJson(Map<String, String> params) {
        JSONObject root = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // With org.json, putting a null value removes the key instead of storing null. An
                // entry whose value is null is therefore absent from the payload rather than sent
                // as null.
                root.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return root.toString();
    }

    /**
     * Builds the {"accessToken":{...}} payload sent after each successful login and by
     * currentAccessToken. It copies the account ID, session token, nickname and last login time.
     * It adds a linkedAccount object only when at least one of the eight account types is found.
     * Any exception is caught and the whole result becomes "", so callers must accept an empty
     * string as well as JSON. This includes the NullPointerException that a null token raises on
     * its first getter.
     */
    private static String AccessTokenToJsonStr(BranelinSDKAccessToken token) {
        JSONObject root = new JSONObject();
        try {
            JSONObject accessToken = new JSONObject();
            accessToken.put("accountID", token.getAccountID());
            accessToken.put("sessionToken", token.getSessionToken());
            // A null linked-account holder skips the whole block, so the payload then has no
            // linkedAccount key at all.
            BranelinSDKLinkedAccount linkedAccount = token.getLinkedAccount();
            if (linkedAccount != null) {
                // Each type is looked up on its own. A token can have any subset of the eight, and
                // only a non-null lookup adds an entry below.
                BranelinSDKThirdPartyAccount device = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount google = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknow = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebook = linkedAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount weChat = linkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobile = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount email = linkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitor = linkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);

                // The numbers below are fixed codes that the Cocos side reads as accountType. They
                // are written by hand rather than taken from the enum, so reordering
                // BranelinSDKAccountType changes nothing here. The table is Unknow 0, Device 1,
                // Google 3, Facebook 4, WeChat 5, Mobile 6, Email 7 and Visitor 8; the code 2 is
                // never emitted. Entries follow the order of these checks, not the order of the
                // codes. For example, a token linked to a device and an email gives accounts
                // [{"accountType":1},{"accountType":7}].
                JSONArray linkedAccountArray = new JSONArray();
                if (device != null) {
                    JSONObject deviceJO = new JSONObject();
                    deviceJO.put("accountType", 1);
                    linkedAccountArray.put(deviceJO);
                }
                if (google != null) {
                    JSONObject googleJO = new JSONObject();
                    googleJO.put("accountType", 3);
                    linkedAccountArray.put(googleJO);
                }
                if (unknow != null) {
                    JSONObject unknowJO = new JSONObject();
                    unknowJO.put("accountType", 0);
                    linkedAccountArray.put(unknowJO);
                }
                if (facebook != null) {
                    JSONObject facebookJO = new JSONObject();
                    facebookJO.put("accountType", 4);
                    linkedAccountArray.put(facebookJO);
                }
                if (weChat != null) {
                    JSONObject weChatJO = new JSONObject();
                    weChatJO.put("accountType", 5);
                    linkedAccountArray.put(weChatJO);
                }
                if (mobile != null) {
                    JSONObject mobileJO = new JSONObject();
                    mobileJO.put("accountType", 6);
                    linkedAccountArray.put(mobileJO);
                }
                if (email != null) {
                    JSONObject emailJO = new JSONObject();
                    emailJO.put("accountType", 7);
                    linkedAccountArray.put(emailJO);
                }
                if (visitor != null) {
                    JSONObject visitorJO = new JSONObject();
                    visitorJO.put("accountType", 8);
                    linkedAccountArray.put(visitorJO);
                }

                // An empty array is not written. The Cocos side therefore sees no linkedAccount
                // key both when the holder is null and when it holds none of the eight types.
                if (linkedAccountArray.length() != 0) {
                    JSONObject linkedAccountJO = new JSONObject();
                    linkedAccountJO.put("accounts", linkedAccountArray);
                    accessToken.put("linkedAccount", linkedAccountJO);
                }
            }
            // A null nickname is dropped by put rather than stored. The timestamp is added
            // whatever value the getter returns.
            accessToken.put("currentNickName", token.getNickName());
            accessToken.put("lastLoginTimestamp", token.getLastLoginTimestamp());
            root.put("accessToken", accessToken);
            // the session token is kept out of the log
            LogUtil.e("currentToken accountID:" + token.getAccountID());
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning "" here rather than partial JSON means Cocos gets either the complete
            // token object or an empty string, never half an object.
            return "";
        }
    }

    /**
     * Same pattern as mapParamsToJson, but the Integer counts stay JSON numbers, so support=2
     * becomes {"support":2}. A throwing put stops the loop, and the keys already written are kept.
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> params) {
        JSONObject root = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : params.entrySet()) {
                root.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }
        return root.toString();
    }

    /**
     * Sends only the birthday. A null info and a failing put both land in the catch, and the
     * payload is then "". A null birthday gives {} because put drops null values.
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo info) {
        try {
            JSONObject root = new JSONObject();
            root.put("birthday", info.getBirthday());
            return root.toString();
        } catch (Exception e) {
            return "";
        }

    }

    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo info) {
        try {
            JSONObject root = new JSONObject();
            // The status goes out as its enum ordinal, its position in the declaration. Adding or
            // reordering constants in the status enum therefore changes the numbers Cocos
            // receives: a status declared first is 0 and one declared third is 2. A null status
            // throws here and the method returns "".
            root.put("status", info.getStatus().ordinal());
            root.put("birthday", info.getBirthday());
            return root.toString();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Builds a JSON array with one object per purchased item. The key names end in MS while the
     * getters are named Date: purchaseTimeMS carries getPurchaseDate and consumeTimeMS carries
     * getConsumeDate, both unchanged. An empty list gives "[]", and a null list or any failing put
     * gives "". The one-shot fetches and the unconsumed-item listener share this converter, so its
     * log label reads unconsumedItemUpdated for both.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> items) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPurchasedItem item : items) {
                JSONObject objE = new JSONObject();
                objE.put("itemID", item.getItemID());
                objE.put("sdkOrderID", item.getSdkOrderID());
                objE.put("purchaseTimeMS", item.getPurchaseDate());
                objE.put("consumeTimeMS", item.getConsumeDate());
                objE.put("cpOrderID", item.getCpOrderID());
                objE.put("consumeState", item.getConsumeState());
                array.put(objE);
            }
            LogUtil.e("unconsumedItemUpdated："+array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Produces exactly the same objects as subscriptionItemListToJsonStr below and differs only in
     * its log label. fetchAllPurchasedSubscriptionItems uses this one and the subscription
     * listener uses the other. A key change must go into both to keep the two events alike.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> items) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : items) {
                JSONObject objE = new JSONObject();
                objE.put("itemID", item.getItemID());
                objE.put("sdkOrderID", item.getSdkOrderID());
                objE.put("validTimeMS", item.getValidTime());
                objE.put("invalidTimeMS", item.getInvalidTime());
                objE.put("state", item.getState());
                array.put(objE);
            }
            LogUtil.e("subscriptionPurchasedItems："+array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Flattens a payment info into one object, used for the paymentProcessing event and for the
     * paymentInfo part of paymentFailed. A getter that returns null drops its key. A null info
     * throws on the first getter, and the method then returns "", which
     * BranelinSDKErrorWithExtraDataTOJson has to deal with.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo info) {
        try {
            JSONObject root = new JSONObject();
            root.put("itemID", info.getItemID());
            root.put("cpOrderID", info.getCpOrderID());
            root.put("sdkOrderID", info.getSdkOrderID());
            root.put("price", info.getPrice());
            root.put("currency", info.getCurrency());
            root.put("characterName", info.getCharacterName());
            root.put("characterID", info.getCharacterID());
            root.put("serverName", info.getServerName());
            root.put("serverID", info.getServerID());

            return root.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Produces one object per store item in list order, with its display name, price, currency,
     * formatted price and type. An empty list yields "[]", and a null list or a failing put yields
     * "".
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> items) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPaymentItemDetails item : items) {
                JSONObject objE = new JSONObject();
                objE.put("itemID", item.getItemID());
                objE.put("displayName", item.getDisplayName());
                objE.put("price", item.getPrice());
                objE.put("currency", item.getCurrency());
                objE.put("formattedPrice", item.getFormattedPrice());
                objE.put("type", item.getType());
                array.put(objE);
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Serves the subscriptionItemUpdated listener; subscriptionPurchasedItemsToJsonStr builds the
     * identical shape.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> items) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : items) {
                JSONObject objE = new JSONObject();
                objE.put("itemID", item.getItemID());
                objE.put("sdkOrderID", item.getSdkOrderID());
                objE.put("validTimeMS", item.getValidTime());
                objE.put("invalidTimeMS", item.getInvalidTime());
                objE.put("state", item.getState());
                array.put(objE);
            }
            LogUtil.e("subscriptionItemUpdated："+array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Always returns an object and never "". A null error or a failing put is caught, and whatever
     * keys were already added are kept, at minimum "{}". This is why
     * BranelinSDKErrorWithExtraDataTOJson can parse the result without a check. The "exception"
     * key is always present and holds "" when there is no throwable or it has no message.
     */
    private static String BranelinSDKErrorToJson(BranelinSDKError error) {
        JSONObject root = new JSONObject();
        try {
            root.put("errorDomain", error.getErrorDomain());
            root.put("domainCode", error.getDomainCode());
            root.put("domainMessage", error.getDomainMessage());
            root.put("clientCode", error.getClientCode());
            root.put("clientMessage", error.getClientMessage());
            Throwable exception = error.getException();
            if (exception != null && exception.getMessage() != null) {
                // Every double quote in the message is removed before it is stored; for example,
                // the message invalid "token" is sent as invalid token.
                String keyWord = "\"";
                String str = exception.getMessage().replace(keyWord, "");
                Log.d("LManager", str);
                root.put("exception", str);
            } else {
                root.put("exception", "");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Wraps both parts for paymentFailed as {"MopubSDKError":{...},"paymentInfo":{...}}. The error
     * part always parses. The payment part is parsed from paymentInfoToJsonStr, and when that
     * returns "" the JSONObject constructor throws. The catch then returns a root holding only
     * MopubSDKError. Cocos must therefore accept a paymentFailed payload without a paymentInfo
     * key.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo info, BranelinSDKError error){
        JSONObject root = new JSONObject();
        try {
            root.put("MopubSDKError", new JSONObject(BranelinSDKErrorToJson(error)));
            root.put("paymentInfo", new JSONObject(paymentInfoToJsonStr(info)));
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Returns a JSON array of the invitee strings in list order, for example ["a1","b2"], and "[]"
     * for an empty list. There is no try here, so a null list throws inside the success callback
     * instead of producing "".
     */
    private static String inviteeListToJson(List<String> inviteeList){
        JSONArray arr = new JSONArray();
        for (String invitee : inviteeList){
            arr.put(invitee);
        }
        return arr.toString();
    }


    public static void dismissBanner() {
        Log.i("LManager", "Plugin-dismissBanner");
        BraneLinSDK.dismissBanner();
    }

    /**
     * Uses the static SDK helper with mActivity rather than the core instance. It works only once
     * mActivity is set, and the string goes straight back to Cocos.
     */
    public static String getAppDistributor() {
        Log.i("LManager", "Plugin-getAppDistributor");
        return BranelinSDKCore.getAppDistributor(mActivity);
    }

    /**
     * Returns whatever region the core instance reports at this moment. No callback or event is
     * involved.
     */
    public static String getRegion() {
        Log.i("LManager", "Plugin-getRegion");
        return BranelinSDKCore.getInstance().getRegion();
    }

    /**
     * The value is the version name the core reads through mActivity, not the game content version
     * given to init.
     */
    public static String getVersion() {
        Log.i("LManager", "Plugin-getVersionName");
        return BranelinSDKCore.getInstance().getVersionNameUtil(mActivity);
    }

    public static void showBanner(int position) {
        Log.i("LManager", "Plugin-showBanner");
        BraneLinSDK.showBanner(position);
    }

    public static void showDebugLog(boolean view) {
        isDebug = view;
    }

    /**
     * Returns the SDK's answer for the given key synchronously. Cocos can check it before calling
     * showInterstitialAd with the same key.
     */
    public static boolean hasInterstitial(String var) {
        Log.i("LManager", "Plugin-hasInterstitial");
        return BraneLinSDK.hasInterstitial(var);
    }

    /**
     * Same synchronous check as hasInterstitial, for the rewarded-video key later passed to
     * showVideoAd.
     */
    public static boolean hasRewardedVideo(String var) {
        Log.i("LManager", "Plugin-hasRewardedVideo");
        return BraneLinSDK.hasRewardedVideo(var);
    }

    /**
     * Reads the online time from the real-name manager and converts it with String.valueOf, so
     * Cocos receives digits as text: 3600 becomes "3600". getTotalOnlineTime below asks the
     * addiction prevention manager instead.
     */
    public static String getPreventionTotalOnlineTime() {
        Log.i("LManager", "Plugin-getTotalOnlineTime");
        return String.valueOf(BranelinSDKRealNameManager.getInstance().getTotalOnlineTime());
    }

    /**
     * Acts on the real-name manager; openPrevention below targets the addiction prevention manager
     * instead.
     */
    public static void openRealnamePrevention() {
        Log.i("LManager", "Plugin-openPrevention");
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    /**
     * Goes through BranelinSDKRealNameManager and reports as fetchPaidAmountMonthlySuccess or
     * fetchPaidAmountMonthlyFailed. fetchPaidAmount below uses the addiction prevention manager
     * and the shorter event names. The amount string is forwarded unchanged.
     */
    public static void fetchPaidAmountMonthly() {
        Log.i("LManager", "Plugin-fetchPaidAmount");
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountMonthlyFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(String amount) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountMonthlySuccess" ,amount);
                }
            }
        });
    }

    public static void openPrevention() {
        Log.i("LManager", "Plugin-openPrevention");
        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    public static String getTotalOnlineTime() {
        Log.i("LManager", "Plugin-getTotalOnlineTime");
        return String.valueOf(BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime());
    }

    /**
     * Addiction-prevention counterpart of fetchPaidAmountMonthly. The amount string is sent
     * unchanged as fetchPaidAmountSuccess, and errors go out as fetchPaidAmountFailed with the
     * error JSON.
     */
    public static void fetchPaidAmount() {
        Log.i("LManager", "Plugin-fetchPaidAmount");
        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(String amount) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountSuccess" ,amount);
                }
            }
        });
    }

    /**
     * Reports fetchIdCardInfoSuccess with {"birthday":...} or fetchIdCardInfoFailed with the error
     * JSON. The success payload can also be "" when the info cannot be converted.
     */
    public static void fetchIdCardInfo() {
        Log.i("LManager", "Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchIdCardInfoFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(BranelinSDKIdCardInfo info) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchIdCardInfoSuccess" ,idCardInfoToJsonStr(info));
                }
            }
        });
    }

    /**
     * Asks the real-name manager. It reports queryRealnameInfoSuccess with the status ordinal and
     * birthday, or queryRealnameInfoFailed with the error JSON.
     */
    public static void queryRealnameInfo() {
        Log.i("LManager", "Plugin-fetchIdCardInfo");
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("queryRealnameInfoFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("queryRealnameInfoSuccess" , realnameInfoToJsonStr(info));
                }
            }
        });
    }


    /**
     * The addiction manager takes the ID card number before the name, so the arguments are passed
     * in the reverse of this method's own order. Success carries no data and is reported as the
     * literal "success".
     */
    public static void verifyIdCard(String realName, String idCard) {
        Log.i("LManager", "Plugin-verifyIdCard");
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(idCard, realName, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("verifyIdCardFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess() {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("verifyIdCardSuccess" , "success");
                }
            }
        });
    }

    /**
     * Unlike verifyIdCard, the real-name manager takes the name first. It returns the updated
     * real-name info, so success carries the same status and birthday JSON as queryRealnameInfo.
     */
    public static void realnameAuthentication(String realName, String idCard) {
        Log.i("LManager", "Plugin-verifyIdCard");
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(realName, idCard, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {

                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("realnameAuthenticationFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("realnameAuthenticationSuccess" , realnameInfoToJsonStr(info));
                }
            }
        });
    }

    /**
     * Shows an interstitial for the given key; this method sends no result event.
     */
    public static void showInterstitialAd(String var) {
        Log.i("LManager", "Plugin-showInterstitialAd");
        BraneLinSDK.showInterstitialAd(var);
    }

    /**
     * Reports fetchInviteeListSuccess with a JSON array of invitee strings, or
     * fetchInviteeListFailed with the error JSON.
     */
    public static void fetchInviteeList() {
        Log.i("LManager", "Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchInviteeListFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(List<String> inviteeList) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchInviteeListSuccess" ,inviteeListToJson(inviteeList));
                }
            }
        });
    }

    /**
     * The new code is forwarded as a plain string, not JSON, under createInviteCodeSuccess.
     */
    public static void createInviteCode() {
        Log.i("LManager", "Plugin-createInviteCode");
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("createInviteCodeFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(String inviteCode) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("createInviteCodeSuccess" ,inviteCode);
                }
            }
        });
    }

    public static void showVideoAd(String var) {
        Log.i("LManager", "Plugin-showVideoAd");
        BraneLinSDK.showVideoAd (var);
    }

    /**
     * Builds the SDK configuration from the game content version and starts initialization on
     * mActivity, which must be set by this point. Results come back as sdkInitSuccess with
     * "success" or as sdkInitFailed with the error JSON.
     */
    public static void init(String var) {
        Log.i("LManager", "CocosPlugin-init-gameContentVersion:"+var+" "+Thread.currentThread().getName());
        // A null or empty version is replaced by "0", so the configuration never gets an empty
        // value. init(null) and init("") both use "0", while init("12") keeps "12".
        String gameContentVersion = var == null || var.length() == 0 ? "0" : var;

        BranelinSDKCore.getInstance().SDKInit(mActivity, new BranelinSDKConfiguration(gameContentVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void failure(BranelinSDKError error) {
                Log.i("LManager", "MopubCocosPlugin-init-failure");
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkInitFailed",BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void success(BranelinSDKInitResult result) {
                Log.i("LManager", "MopubCocosPlugin-init-success");
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkInitSuccess" ,"success");
                }
            }
        });
    }

    /**
     * The success callback's own inviteCode parameter hides the method argument. Cocos therefore
     * receives the code the SDK returns, not necessarily the string that was sent.
     */
    public static void uploadInviteCode(String inviteCode) {
         Log.i("LManager", "Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("uploadInviteCodeFailed" , BranelinSDKErrorToJson(error));
                }
            }

            @Override
            public void onSuccess(String inviteCode) {
                if (BraneLinSDK.getCocosPluginListener() != null) {
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("uploadInviteCodeSuccess" , inviteCode);
                }
            }
        });

    }

    /**
     * Automatic login and link that gives Google Play priority, reported under the names
     * sdkLinkGameCenterSuccess and sdkLinkGameCenterFailed. Success carries the full access-token
     * JSON. The try only catches exceptions thrown while the request starts, not failures the SDK
     * reports later through failure.
     */
    public static void linkGoogle() {
        Log.i("LManager", "linkGoogle");
        try {
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
              @Override
              public void failure(BranelinSDKError branelinSDKError) {
                  if (BraneLinSDK.getCocosPluginListener() != null) {
                      BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterFailed", BranelinSDKErrorToJson(branelinSDKError));
                  }
              }

              @Override
              public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                  if (BraneLinSDK.getCocosPluginListener() != null) {
                      BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterSuccess", AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
                  }
              }
            });

        } catch (Exception e) {
            Log.i("LManager", "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /**
     * The string the SDK passes to success is discarded and only "success" is sent, so Cocos
     * learns only that the request succeeded.
     */
    public static void fetchEmailAuthCode(String email) {
        Log.i("LManager", "Plugin-fetchEmailAuthCode");
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
              if(BraneLinSDK.getCocosPluginListener()!=null){
                BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchEmailAuthCodeFailed" ,BranelinSDKErrorToJson(branelinSDKError) );
              }
            }

            @Override
            public void success(String s) {
              if(BraneLinSDK.getCocosPluginListener()!=null){
                BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchEmailAuthCodeSuccess" , "success");
              }
            }
          });

    }

    /**
     * Same reporting as fetchEmailAuthCode, except that the mobile request also receives
     * mActivity.
     */
    public static void fetchMobileAuthCode(String mobile) {
        Log.i("LManager", "Plugin-fetchMobileAuthCode");
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {

                if(BraneLinSDK.getCocosPluginListener()!=null){
                  BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchMobileAuthCodeFailed" ,BranelinSDKErrorToJson(branelinSDKError));
                }
            }

            @Override
            public void success(String s) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                  BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchMobileAuthCodeSuccess","success");
                }
            }
          });
    }

    /**
     * Builds the payment request from the game's order data and reports two outcomes.
     * paymentFailed carries the error and the payment info together; paymentProcessing carries the
     * payment info alone.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterID, String characterName, String serverName, String serverID) {
        Log.i("LManager", "Plugin-startPayment");
        // From here the constructor receives price 0L and a null currency. It also takes serverID
        // before serverName, the reverse of this method's parameter order, so the positions differ
        // between the two signatures.
        BranelinSDKPaymentInfo iapInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0L, null,
          characterName, characterID, serverID, serverName);
        BranelinSDKPaymentManager.getInstance().startPayment(iapInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo,BranelinSDKError branelinSDKError) {

                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("paymentFailed",BranelinSDKErrorWithExtraDataTOJson(paymentInfo,branelinSDKError));
                }
            }

            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("paymentProcessing",paymentInfoToJsonStr(var));
                }
            }
          });
    }

    /**
     * No callback is passed, so Cocos gets no event for this call itself.
     */
    public static void consumePurchase(String cpOrderID) {
        Log.i("LManager", "Plugin-consumePurchase");
        BranelinSDKPaymentManager.getInstance().consumePurchase(cpOrderID);
    }

    /**
     * Success goes out as fetchAllPurchasedItems with the item array, and failure as
     * fetchAllPurchasedItemFailedDelegate with singular Item. The Cocos listener must use these
     * exact strings.
     */
    public static void fetchAllPurchasedItems() {
        Log.i("LManager", "Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItemFailedDelegate",BranelinSDKErrorToJson(branelinSDKError));
                }
            }

            @Override
            public void success(List<BranelinSDKPurchasedItem> var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItems", purchasedItemListToJsonStr(var));
                }
            }
        });
    }

    /**
     * Reports fetchAllPurchasedSubscriptionItems with the subscription array, or
     * fetchAllPurchasedSubscriptionItemsFailedDelegate, which here has plural Items.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        Log.i("LManager", "Plugin-fetchAllPurchasedSubscriptionItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null,new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItemsFailedDelegate",BranelinSDKErrorToJson(branelinSDKError));
                }
            }

            @Override
            public void success(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(subscriptionItemList));
                }
            }

        });
    }


    /**
     * Same item shape as fetchAllPurchasedItems, reported as fetchUnconsumedPurchasedItems or
     * fetchUnconsumedPurchasedItemFailedDelegate.
     */
    public static void fetchUnconsumedPurchasedItems() {
        Log.i("LManager", "Plugin-fetchUnconsumedPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {

                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItemFailedDelegate",BranelinSDKErrorToJson(branelinSDKError));
                }

            }

            @Override
            public void success(List<BranelinSDKPurchasedItem> var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItems", purchasedItemListToJsonStr(var));
                }
            }
          });
    }

    /**
     * Reports fetchPaymentItemDetailsSuccess with one object per store item, or
     * fetchPaymentItemDetailsFailed with the error JSON.
     */
    public static void fetchPaymentItemDetails() {
        Log.i("LManager", "Plugin-fetchPaymentItemDetails");
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(branelinSDKError));
                }
            }

            @Override
            public void success(List<BranelinSDKPaymentItemDetails> var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsSuccess",paymentItemDetailsListToJsonStr(var));
                }
            }
        });
    }

    /**
     * Registers a callback that the SDK can call any number of times. Each call sends the whole
     * list it receives as subscriptionItemUpdated. There is no failure path and no event for the
     * registration itself.
     */
    public static void setSubscriptionIntemUpdatedlistener() {
        Log.i("LManager", "Plugin-setSubscriptionIntemUpdatedlistener");
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("subscriptionItemUpdated",subscriptionItemListToJsonStr(var));
                }
            }
          });
    }

    /**
     * Like the subscription listener, each unconsumed-item update sends the full list it receives
     * as unconsumedItemUpdated. It uses the same item shape as the fetch calls.
     */
    public static void setUnconsumedItemUpdatedListener() {
        Log.i("LManager", "Plugin-setUnconsumedItemUpdatedListener");
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> var) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("unconsumedItemUpdated",purchasedItemListToJsonStr(var));
                }
            }
          });

    }

    /**
     * Neither outcome carries item data: success sends "success" and failure sends the error JSON.
     * The subscription items themselves come only from fetchAllPurchasedSubscriptionItems or the
     * listener.
     */
    public static void restoreSubscription() {
        Log.i("LManager", "Plugin-restoreSubscription");
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
          @Override
          public void restoreFailed(BranelinSDKError branelinSDKError) {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("restoreSubscriptionFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void restoreSuccess() {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("restoreSubscriptionSuccess","success");
            }
          }
        });

    }

    /**
     * Automatic login and link with account type Unknow. Success sends the full access-token JSON
     * as sdkLoginSuccess, and failure sends the error JSON as sdkLoginFailed.
     */
    public static void login() {
        Log.i("LManager", "Plugin-login");
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginFailed",BranelinSDKErrorToJson(branelinSDKError));
                }
            }

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                if(BraneLinSDK.getCocosPluginListener()!=null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginSuccess",AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
                }
            }
          });

    }

    /**
     * These open calls return the SDK's boolean directly through mActivity and send no event.
     */
    public static boolean openRatingView() {
        Log.i("LManager", "Plugin-openRatingView");
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    public static boolean openJoinChatGroup() {
        Log.i("LManager", "Plugin-openJoinChatGroup");
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }

    public static boolean openJoinWhatsappChatting() {
        Log.i("LManager", "Plugin-openJoinWhatsappChatting");
        return BranelinSDKCore.getInstance().openJoinWhatsappChatting(mActivity);
    }

    /**
     * Form for callers with no active code; it delegates with null.
     */
    public static void loginWithWeChat(){
        loginWithWeChat(null);
    }

    /**
     * Every WeChat login request asks for account creation, and the active code may be null.
     * Success carries the access-token JSON as sdkLoginWeChatSuccess.
     */
    public static void loginWithWeChat(String activeCode) {
        Log.i("LManager", "Plugin-loginWithWeChat---activeCode:" + activeCode);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginWeChatFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(BranelinSDKLoginResult branelinSDKLoginResult) {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginWeChatSuccess", AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
            }
          }
        });
    }

    /**
     * Runs in two steps. After the SDK links WeChat, the success handler logs in with WeChat
     * again, passing a null request, and only that login's result decides the outcome. A failure
     * in either step is reported as sdkLinkWeChatFailed. Success sends only "success", not the
     * token.
     */
    public static void linkWeChat() {
        Log.i("LManager", "linkWeChat");
        BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(LinkResult linkResult) {

            BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity,null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
              @Override
              public void failure(BranelinSDKError branelinSDKError) {

                if(BraneLinSDK.getCocosPluginListener()!=null){
                  BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatFailed",BranelinSDKErrorToJson(branelinSDKError));
                }
              }

              @Override
              public void success(BranelinSDKLoginResult branelinSDKLoginResult) {

                if(BraneLinSDK.getCocosPluginListener()!=null){
                  BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatSuccess","success");
                }
              }
            });

          }
        });
    }

    /**
     * Reports sdkLinkFacebookSuccess with "success", discarding the link result, or
     * sdkLinkFacebookFailed with the error JSON.
     */
    public static void linkFacebook() {
        Log.i("LManager", "linkFacebook");
        BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkFacebookFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(LinkResult var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkFacebookSuccess","success");
            }

          }
        });
    }

    /**
     * The mobile number and login code go into the request in the same order. Results use the
     * sdkLinkMobile event names, with no token in the success payload.
     */
    public static void linkMobile(String mobile, String loginCode) {
        Log.i("LManager", "linkMobile");
        LinkWithMobileRequest request = new LinkWithMobileRequest(mobile, loginCode);
        BranelinSDKLoginManager.getInstance().linkMobile(mActivity, request, new BranelinSDKCallback<LinkResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkMobileFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(LinkResult var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkMobileSuccess","success");
            }

          }
        });
    }

    /**
     * The email request constructor takes the password before the login code, the reverse of this
     * method's parameters. The events are linkWithEmailSuccess and linkWithEmailFailed, without
     * the sdk prefix the other link calls use.
     */
    public static void linkEmail(String email, String loginCode, String password) {
        Log.i("LManager", "linkEmail");
        LinkWithEmailRequest request = new LinkWithEmailRequest(email, password, loginCode);
        BranelinSDKLoginManager.getInstance().linkEmail(mActivity, request, new BranelinSDKCallback<LinkResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("linkWithEmailFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(LinkResult var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("linkWithEmailSuccess","success");
            }
          }
        });
    }

    public static void loginWithDevice(){
        loginWithDevice(null);
    }

    /**
     * As with WeChat and visitor login, account creation is always requested, and the active code
     * is forwarded even when null. Success reports sdkLoginDeviceSuccess with the token JSON.
     */
    public static void loginWithDevice(String activeCode) {
        Log.i("LManager", "Plugin-loginWithDevice---activeCode:" + activeCode);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginDeviceFailed",BranelinSDKErrorToJson(branelinSDKError));
            }

          }

          @Override
          public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginDeviceSuccess",AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
            }
          }
        });
    }

    /**
     * Three-argument form for callers with no active code; it delegates with null.
     */
    public static void loginWithEmail(String email, String password, String code){
        loginWithEmail(email,password,code,null);
    }

    /**
     * The email and password go into the constructor, and the code and active code are set
     * afterwards; either may be null. No createAccount flag is set here, unlike device, WeChat and
     * visitor login. The events are loginWithEmailSuccess and loginWithEmailFailed.
     */
    public static void loginWithEmail(String email, String password, String code, String activeCode) {
        Log.i("LManager", "Plugin-loginWithEmail---activeCode:" + activeCode);
        LoginWithEmailRequest request = new LoginWithEmailRequest(email,password);
        request.setCode(code);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithEmail(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("loginWithEmailFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("loginWithEmailSuccess",AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
            }
          }
        });
    }

    /**
     * Success reports only "success"; the string the SDK returns is not forwarded.
     */
    public static void resetPasswordWithEmail(String email, String password, String code) {
        Log.i("LManager", "Plugin-resetPasswordWithEmail");
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(mActivity, email, password, code, new BranelinSDKCallback<String>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("resetPasswordWithEmailFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(String var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("resetPasswordWithEmailSuccess","success");
            }
          }
        });
    }

    /**
     * Checks a session token, such as the sessionToken field of the accessToken payload. It
     * reports only "success" or the error JSON.
     */
    public static void verifySessionToken(String sessionToken) {
        Log.i("LManager", "Plugin-verifySessionToken");
        BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, sessionToken, new BranelinSDKCallback<String>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("verifySessionTokenFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(String var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("verifySessionTokenSuccess","success");
            }
          }
        });
    }

    /**
     * Each overload fills in defaults and ends in the four-argument form: a missing active code
     * becomes null and a missing isR becomes false. For example, loginWithMobile(m, c) runs as
     * loginWithMobile(m, c, false) and then as loginWithMobile(m, c, null, false).
     */
    public static void loginWithMobile(String mobile, String mobileverifycode){
        loginWithMobile(mobile,mobileverifycode,false);
    }

    public static void loginWithMobile(String mobile, String mobileverifycode, String activeCode){
        loginWithMobile(mobile,mobileverifycode,activeCode,false);
    }

    public static void loginWithMobile(String mobile, String mobileverifycode, boolean isR) {
        loginWithMobile(mobile, mobileverifycode,null, isR);
    }

    /**
     * isR goes into the request constructor and the active code is set afterwards. Success reports
     * sdkLoginMobileSuccess with the token JSON.
     */
    public static void loginWithMobile(String mobile, String mobileverifycode, String activeCode, boolean isR) {
       Log.i("LManager", "Plugin-loginWithMobile---activeCode:" + activeCode);
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, mobileverifycode, isR);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginMobileFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginMobileSuccess",AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
            }
          }
        });
    }

    public static void loginWithVisitor(){loginWithVisitor(null); }

    /**
     * Requests account creation like device login. It reports sdkLoginVisitorSuccess with the
     * token JSON, or sdkLoginVisitorFailed.
     */
    public static void loginWithVisitor(String activeCode) {
        Log.i("LManager", "Plugin-loginWithVisitor---activeCode:" + activeCode);
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithVisitor(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginVisitorFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginVisitorSuccess",AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
            }
          }
        });
    }

      /**
       * All five values, interval included, go into the local message as strings. The SDK's
       * boolean is returned to Cocos directly, and no event follows.
       */
      public static boolean addLocalNotification(String identifyID, String title, String text, String subtitle, String interval) {
          Log.i("LManager", "Plugin-addLocalNotification");
          return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity, new BranelinSDKLocalMsg(identifyID, title, text, subtitle, interval));
      }

      /**
       * Success sends "success" as logoutSuccess; failure sends the error JSON as logoutFailed.
       */
      public static void logout(){
        Log.i("LManager", "Plugin-logout");

          BranelinSDKLoginManager.getInstance().logout(mActivity, new BranelinSDKCallback<String>() {
          @Override
          public void failure(BranelinSDKError branelinSDKError) {

            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("logoutFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
          }

          @Override
          public void success(String var) {
            if(BraneLinSDK.getCocosPluginListener()!=null){
              BraneLinSDK.getCocosPluginListener().callBackToCocos("logoutSuccess","success");
            }
          }
        });


      }
      /**
       * Unlike the SDK-backed getters, this reads the activity directly, so it throws if mActivity
       * is null.
       */
      public static String getPn() {
          Log.i("LManager", "Plugin-getPn");
          return mActivity.getPackageName();
      }
      /**
       * Returns whatever Puid computes for mActivity, synchronously.
       */
      public static String getPuid() {
          Log.i("LManager", "Plugin-getPuid");
          return Puid.getPuid(mActivity);
      }

      /**
       * Although the method returns void, the identifier arrives later. Once FingerInfo completes,
       * its IDFA value is sent as getIdfaFinish as a plain string, not JSON.
       */
      public static void getIdfa() {
          Log.i("LManager", "Plugin-getIdfa");

          // mActivity is used twice: once to obtain the FingerInfo and once to complete it.
          FingerInfo.getFinger(mActivity).complete(mActivity, new FingerInfo.CompleteListener() {
              @Override
              public void onFinish(FingerInfo finger) {

                  Log.e("LManager", "getIdfaFinish:"+finger.getIdfa());
                  if (BraneLinSDK.getCocosPluginListener() != null) {
                      BraneLinSDK.getCocosPluginListener().callBackToCocos("getIdfaFinish",finger.getIdfa());
                  }

              }
          });
      }


      /**
       * Installs a listener on the core instead of fetching once. Each time conversion data loads,
       * it is sent as a flat JSON object under aFInstallConversionData. Calling this again
       * installs a new listener object.
       */
      public static void getAFInstallConversionData() {
          Log.i("LManager", "Plugin-getAFInstallConversionData");
          BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
              @Override
              public void onInstallConversionDataLoaded(Map<String, String> map) {
                  if (BraneLinSDK.getCocosPluginListener() != null) {
                      BraneLinSDK.getCocosPluginListener().callBackToCocos("aFInstallConversionData",mapParamsToJson(map));
                  }
              }
          });
      }

      /**
       * Each update delivered to this listener is sent as a flat JSON object under
       * inGameOnlineParams.
       */
      public static void getInGameOnlineParams() {
          Log.i("LManager", "Plugin-getInGameOnlineParams");
          BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
                @Override
                public void onlineParamsUpdate(Map<String, String> map) {
                    if (BraneLinSDK.getCocosPluginListener() != null) {
                        BraneLinSDK.getCocosPluginListener().callBackToCocos("inGameOnlineParams",mapParamsToJson(map));
                    }
                }
          });
      }

      /**
       * Gives the same accessToken JSON as the login events, or "" when the current token is null
       * or cannot be converted.
       */
      public static String currentAccessToken() {
          Log.i("LManager", "Plugin-currentAccessToken");
          return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
      }


      /**
       * The events API takes the display name before the ID and the server name before the server
       * ID. Both pairs are therefore passed swapped relative to this method's parameters, and the
       * level is passed as an int.
       */
      public static void logPlayerInfo(String playerId, String playerDN, int playerLv, String serverId, String serverName) {
        Log.i("LManager", "Plugin-logPlayerInfo");
        BranelinSDKEvents.logPlayerInfo(playerDN, playerId, playerLv, serverName, serverId);

      }

      /**
       * JsonUtil parses eventData into a map, which is passed on as a raw Map without copying. The
       * incoming event data and the parsed map are both logged at error level.
       */
      public static void logCustomEvent(String eventName, String eventData) {
          Log.e("LManager", "logCustomEvent:"+eventName+" "+eventData);
          Map params = JsonUtil.parseKeyAndValueToMap(eventData);
          Log.e("LManager", "data:"+params);
          BranelinSDKEvents.logCustomEvent(eventName, params);
      }

      /**
       * Parses eventData the same way, then copies each entry into a Map<String, Object> for the
       * AF call. The values stay strings; only the map's declared type changes.
       */
      public static void logCustomAFEvent(String eventName, String eventData) {
          Log.e("LManager", "logCustomAFEvent:"+eventName+" "+eventData);
          Map<String, String> params = JsonUtil.parseKeyAndValueToMap(eventData);
          Map<String, Object> data = new HashMap<>();
          for (Map.Entry<String, String> entry : params.entrySet()) {
              data.put(entry.getKey(),entry.getValue());
          }
          BranelinSDKEvents.logCustomAFEvent(eventName, data);
      }

      /**
       * 开始关卡
       * @param level
       * 关卡
       */
      public static void logStartLevel(String level) {
          Log.i("LManager", "Plugin-logStartLevel");
          BranelinSDKEvents.logStartLevel(level);
      }
      /**
       * 完成关卡
       * @param level
       * 关卡
       */
      public static void logFinishLevel(String level) {
          Log.i("LManager", "Plugin-logFinishLevel");
          BranelinSDKEvents.logFinishLevel(level);
      }
      /**
       * 解锁关卡
       * @param level
       * 关卡
       */
      public static void logUnlockLevel(String level) {
          Log.i("LManager", "Plugin-logUnlockLevel");
          BranelinSDKEvents.logUnlockLevel(level);
      }
      /**
       * 跳过关卡
       * @param level
       * 关卡
       */
      public static void logSkipLevel(String level) {
          Log.i("LManager", "Plugin-logSkipLevel");
          BranelinSDKEvents.logSkipLevel(level);
      }
      /**
       * 使用皮肤
       * @param skinName
       * 皮肤名
       */
      public static void logSkinUsed(String skinName) {
          Log.i("LManager", "Plugin-logSkinUsed");
          BranelinSDKEvents.logSkinUsed(skinName);
      }
      /**
       * 广告入口展示事件
       * @param entryName
       * 广告入口名称
       */
      public static void logAdEntrancePresent(String entryName) {
          Log.i("LManager", "Plugin-logAdEntrancePresent");
          BranelinSDKEvents.logAdEntrancePresent(entryName);
      }


      /**
       * Registers the unread-message callback. Each update sends a JSON object of Integer counts
       * under unreadMessageUpdated, for example {"support":2}.
       */
      public static void setCustomerUnreadMessageListener() {
          Log.i("LManager", "Plugin-setCustomerUnreadMessageListener");
          BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> var) {
              if(BraneLinSDK.getCocosPluginListener()!=null){
                  BraneLinSDK.getCocosPluginListener().callBackToCocos("unreadMessageUpdated",unreadMessageMapParamsToJson(var));
              }
            }
        });
      }

      /**
       * Opens customer service on mActivity; no event is sent back.
       */
      public static void launchCustomer() {
          Log.i("LManager", "Plugin-launchCustomer");
          BranelinSDKCustomerManager.launchCustomer(mActivity);
      }
      
      /**
       * Passes an order ID and payment channel name along with mActivity; no event is sent back.
       */
      public static void launchCustomerWithTransitPage(String orderId, String payChannelName) {
          Log.i("LManager", "Plugin-launchCustomerWithTransitPage");
          BranelinSDKCustomerManager.launchCustomerWithTransitPage(mActivity, orderId, payChannelName);
      }

      /**
       * Lets other code read the same activity instance used here. It returns null until mActivity
       * is assigned.
       */
      public static Activity getActivity() {
          return mActivity;
      }
}
