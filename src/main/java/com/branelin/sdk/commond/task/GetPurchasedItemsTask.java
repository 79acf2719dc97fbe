/*
 * Fetches the consumable items and subscriptions bought for a character from the pay host and
 * passes them to a caller's callback. getPurchasedItems fills in a missing character id and builds
 * a signed JSON body through buildRequestBody. It then enqueues the call on the shared
 * NetworkClient with a count of 3 and a fixed 5000 ms retry interval. The response handler checks
 * the HTTP result, then the API status, and then compares the data's "sign" field with a SHA-256
 * sign recomputed from the whole body. Only after that does it parse two arrays, and each array
 * reports through its own callback, so one response can produce two separate calls.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import api.PurchasedItemsService;
import app.account.LoginManager2;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:内购接口,查询商品
 */
public class GetPurchasedItemsTask {

    /**
     * A response that passes the sign check calls both onPurchasedItems and onSubscriptionItems,
     * each possibly with an empty list. onFail can replace both, or it can stand in for just one
     * of them when only that array fails to parse.
     */
    public interface PurchasedItemsCallback{
        void onPurchasedItems(List<BranelinSDKPurchasedItem> itemList);
        void onSubscriptionItems(List<BranelinSDKSubscriptionItem> itemList);
        void onFail(BranelinSDKError error);
    }

    /**
     * A blank characterId is replaced with the logged-in account's id, so callers may pass null or
     * an empty string. The body is built, and build errors are reported, only when a callback is
     * supplied.
     */
    public void getPurchasedItems(String characterId, final PurchasedItemsCallback callback){
        if (StringUtil.isBlank(characterId)) {
            characterId = LoginManager2.getInstance().getCurrentAccount().getCharacterId();
        }
        String requestBody = null;
        if (callback != null) {
            try {
                // Any exception from building or signing the JSON is reported as client-domain
                // error 10031, and the method returns before any network call.
                requestBody = buildRequestBody(characterId);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFail(BranelinSDKError.newBuilder(10031)
                            .setMessage("getPurchasedItemsNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                callback.onFail(BranelinSDKError.newBuilder(10031)
                        .setMessage("getPurchasedItemsNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        //默认请求3次
        NetworkCall networkCall = HostManager.createPayClient().create(PurchasedItemsService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onRetry(final NetworkCall<ApiResponse> call, final Throwable tr, final int attempt) {
            }

            @Override
            public long getRetryInterval(final int attempt) {
                // Every retry waits the same 5000 ms, whatever the attempt number.
                return 5000;
            }

            @Override
            public void onFailure(final NetworkCall<ApiResponse> call, final Throwable tr) {
                tr.printStackTrace();

                if (callback != null) {
                    // A transport-level failure reports server-domain 10012, with the throwable as
                    // its cause.
                    callback.onFail(BranelinSDKError.newBuilder(10012)
                            .setMessage("getPurchasedItemsNetworkError")
                            .setCause(tr)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, final NetworkResponse<ApiResponse> response) {
                // The checks come in three tiers. A non-2xx reply gives 10013 with the HTTP code.
                // A 2xx reply with a failing API status gives 10014 with that status's code and
                // message. Only a success status goes on to parsing.
                if (response.isSuccessful()) {
                    if (NetworkClient.isSuccess(response.body().getStatus())) {
                        if (callback != null) {
                            try {
                                // data is itself a JSON string that holds sign, consumable_items
                                // and subscriptions.
                                JSONObject jsonObject = new JSONObject(response.body().getData());
                                String currentSign = jsonObject.optString("sign");
                                // The expected sign is recomputed from the string form of the
                                // entire response body, not just data, by WebUtil's SHA-256
                                // helper.
                                JSONObject jsonObjectSign = new JSONObject(response.body().toString());
                                String checkSign = WebUtil.encryptSHA256ReturnSign(jsonObjectSign, "secret", "YOUR_SIGN_SECRET");
                                //签名验证未通过
                                if (currentSign != null && !currentSign.equals(checkSign)) {
                                    // optString returns an empty string when sign is missing, and
                                    // that string must still equal the recomputed sign. A mismatch
                                    // reports 10012, and neither list callback fires.
                                    callback.onFail(BranelinSDKError.newBuilder(10012).setMessage("getPurchasedItemsCheckSignError").setDomain("SDKErrorDomainSDKServer").build());
                                    return;
                                }
                                // optJSONArray gives null when a key is absent or not an array.
                                // The branches below treat that case the same as an empty array.
                                JSONArray jsonArray = jsonObject.optJSONArray("consumable_items");
                                JSONArray subscriptionArray = jsonObject.optJSONArray("subscriptions");

                                // Consumables are handled first. Their outcome does not stop the
                                // subscription block below from running.
                                if(jsonArray!=null && jsonArray.length()>0) {
                                    try{
                                        List<BranelinSDKPurchasedItem> list = new ArrayList<>();
                                        for(int i=0; i<jsonArray.length();i++){
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            // Each element is parsed by the item's JSONObject
                                            // constructor. A single bad element discards the whole
                                            // list and reports parse error 10014 for consumables
                                            // only.
                                            BranelinSDKPurchasedItem purchasedItem = new BranelinSDKPurchasedItem(object);
                                            list.add(purchasedItem);
                                        }
                                        if(list.size() > 0){
                                            callback.onPurchasedItems(list);
                                        }else{
                                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                                    .setMessage("getPurchasedItemsResultListIsEmptyError---Consumable")
                                                    .setServerCode(response.code())
                                                    .setServerMessage(response.body() == null ? "" : response.body().toString())
                                                    .setDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    }catch (Exception e){
                                        callback.onFail(BranelinSDKError.newBuilder(10014)
                                                .setMessage("getPurchasedItemsParseItemError---Consumable")
                                                .setCause(e)
                                                .setDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }else{
                                    // A missing or empty consumable array counts as success and
                                    // gives an empty list, not a failure.
                                    callback.onPurchasedItems(new ArrayList<>());
                                }

                                // Subscriptions follow the same pattern on their own, with their
                                // own error messages.
                                if(subscriptionArray!=null && subscriptionArray.length()>0) {
                                    try{
                                        List<BranelinSDKSubscriptionItem> subscriptionItemList = new ArrayList<>();
                                        for(int i=0; i<subscriptionArray.length();i++){
                                            JSONObject object = subscriptionArray.getJSONObject(i);
                                            // A failure while building any subscription item drops
                                            // the whole subscription list and reports 10014 tagged
                                            // as Subscription.
                                            BranelinSDKSubscriptionItem subscriptionItem = new BranelinSDKSubscriptionItem(object);
                                            subscriptionItemList.add(subscriptionItem);
                                        }
                                        if(subscriptionItemList.size() > 0){
                                            callback.onSubscriptionItems(subscriptionItemList);
                                        }else{
                                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                                    .setMessage("getPurchasedItemsResultListIsEmptyError---Subscription")
                                                    .setServerCode(response.code())
                                                    .setServerMessage(response.body() == null ? "" : response.body().getData())
                                                    .setDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    }catch (Exception e){
                                        callback.onFail(BranelinSDKError.newBuilder(10014)
                                                .setMessage("getPurchasedItemsParseItemError---Subscription")
                                                .setCause(e)
                                                .setDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }else{
                                    // With no subscriptions present, onSubscriptionItems still
                                    // fires, with an empty list.
                                    callback.onSubscriptionItems(new ArrayList<>());
                                }

                            } catch (Exception e) {
                                // Errors raised before the arrays are read, such as data that is
                                // not a JSON object or a failure while computing the sign, report
                                // 10014 and end processing with no list callback.
                                callback.onFail(BranelinSDKError.newBuilder(10014)
                                        .setMessage("getPurchasedItemsParseJsonError")
                                        .setCause(e)
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }

                        }
                    } else {
                        if (callback != null) {
                            // An API-level failure carries the code and message from the body's
                            // status, not the HTTP code.
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("getPurchasedItemsNetworkError")
                                    .setServerCode(response.body().getStatus().getCode())
                                    .setServerMessage(response.body().getStatus().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-2xx reply reports 10013 with the HTTP code, and the body's string
                        // form when a body exists.
                        callback.onFail(BranelinSDKError.newBuilder(10013)
                                .setMessage("getPurchasedItemsNetworkError")
                                .setServerCode(response.code())
                                .setServerMessage(response.body() == null ? "" : response.body().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

        }, 3);
    }

    /**
     * The body holds character_id and timestamp, which is in whole Unix seconds (for example,
     * 12345678 ms becomes 12345). WebUtil.encryptSHA256 is called on the object for its effect,
     * and its return value is ignored before the object is serialised.
     */
    private String buildRequestBody(final String characterId) throws Exception {
        JSONObject object = new JSONObject();
        object.put("character_id", characterId);
        object.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(object);
        return object.toString();
    }
}
