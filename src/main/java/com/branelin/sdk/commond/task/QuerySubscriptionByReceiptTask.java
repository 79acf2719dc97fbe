/*
 * Looks up one subscription by purchase receipt on the pay host and delivers it as a
 * BranelinSDKSubscriptionItem. querySubscription builds a signed body containing the receipt, a
 * seconds timestamp and a fixed payment method. It then enqueues the body with a count of 3 and a
 * 5000 ms retry interval. A successful reply must have a data object with a nested subscription
 * object. Any other outcome, including a bad HTTP code, a failing API status or malformed data,
 * ends in onFail.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import api.SubscriptionByReceiptService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import org.json.JSONObject;

public class QuerySubscriptionByReceiptTask {

    /**
     * onSubscription gets one parsed item per successful response. onFail covers both client-side
     * build errors and server-side errors.
     */
    public interface QuerySubscriptionCallback{
        void onSubscription(BranelinSDKSubscriptionItem item);
        void onFail(BranelinSDKError error);
    }

    /**
     * The callback comes first and the receipt second. Client-side errors here use code 10029 with
     * the message purchaseGetPaymentMethodsNetworkError. Server-side errors use
     * querySubscriptionByReceipt messages.
     */
    public void querySubscription(final QuerySubscriptionCallback callback, final String receipt) {
        String requestBody = null;
        if (callback != null) {
            try {
                // A build exception or an empty body is reported, and the method returns before
                // anything is enqueued.
                requestBody = buildRequestBody(receipt);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFail(BranelinSDKError.newBuilder(10029)
                            .setMessage("purchaseGetPaymentMethodsNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                callback.onFail(BranelinSDKError.newBuilder(10029)
                        .setMessage("purchaseGetPaymentMethodsNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        //默认请求3次
        NetworkCall networkCall = HostManager.createPayClient().create(SubscriptionByReceiptService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onRetry(final NetworkCall<ApiResponse> call, final Throwable tr, final int attempt) {
            }

            @Override
            public long getRetryInterval(final int attempt) {
                // Retries are spaced by a constant 5000 ms.
                return 5000;
            }

            @Override
            public void onFailure(final NetworkCall<ApiResponse> call, final Throwable tr) {
                tr.printStackTrace();

                if (callback != null) {
                    // A transport failure reports server-domain 10012, with the throwable as its
                    // cause.
                    callback.onFail(BranelinSDKError.newBuilder(10012)
                            .setMessage("querySubscriptionByReceiptNetworkError")
                            .setCause(tr)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, final NetworkResponse<ApiResponse> response) {
                // A 2xx reply is parsed only when its API status is a success. A failing API
                // status reports 10014, using the HTTP code and the raw body rather than the
                // status fields.
                if (response.isSuccessful()) {
                    if (NetworkClient.isSuccess(response.body().getStatus())) {
                        try {
                            if(callback != null){
                                // getJSONObject throws when subscription is missing or not an
                                // object, so that case goes to the catch below as a parse error.
                                JSONObject jsonObject = new JSONObject(response.body().getData()).getJSONObject("subscription");
                                BranelinSDKSubscriptionItem item = new BranelinSDKSubscriptionItem(jsonObject);
                                callback.onSubscription(item);
                            }

                        } catch (Exception e) {

                            if (callback != null) {
                                // A parse failure reports 10014 with the HTTP code and the raw
                                // body text, and does not attach the exception as a cause.
                                callback.onFail(BranelinSDKError.newBuilder(10014)
                                        .setMessage("querySubscriptionByReceiptParseJsonError")
                                        .setServerCode(response.code())
                                        .setServerMessage(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("querySubscriptionByReceiptNetworkError")
                                    .setServerCode(response.code())
                                    .setServerMessage(response.body() == null ? "" : response.body().toString())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-2xx reply reports 10013 with the HTTP code, and the body text when
                        // there is one.
                        callback.onFail(BranelinSDKError.newBuilder(10013)
                                .setMessage("querySubscriptionByReceiptNetworkError")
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
     * The body holds receipt, timestamp in whole seconds, and payment_method fixed to
     * GOOGLE_PLAY_BILLING. WebUtil.encryptSHA256 is called on the object for its effect before it
     * is serialised.
     */
    private String buildRequestBody(final String receipt) throws Exception {
        JSONObject object = new JSONObject();
        object.put("receipt", receipt);
        object.put("timestamp", System.currentTimeMillis() / 1000);
        object.put("payment_method", "GOOGLE_PLAY_BILLING");
        WebUtil.encryptSHA256(object);
        return object.toString();
    }

}
