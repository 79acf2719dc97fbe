/*
 * Fetches the channel parameters for one order. fetchPaymentParams signs a JSON body holding the
 * order id, currency, price, pay channel, extra data, the fetcher's own channel as payment_method
 * and a seconds timestamp. It sends the body to the pay service and reports one outcome through
 * PaymentParamsCallback. The channel given at construction also picks the result type when the
 * answer is parsed, so one instance always parses for the same store. Error codes follow the same
 * stages as the payment method request: 10029, 10012, 10013 and 10014.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;

import api.PaymentParamsService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import org.json.JSONObject;

/**
 * Fetches the parameters a payment channel needs for one order. With the channel "OPPO" or "VIVO"
 * the answer is parsed as that store's params.
 */
public class PaymentParamsFetcher {

    public interface PaymentParamsCallback {
        void onSuccess(BranelinSDKPaymentParams params);

        void onFail(BranelinSDKError error);
    }

    /**
     * Fixed for the life of the instance; sent as payment_method and compared against "OPPO" and
     * "VIVO" when the answer is parsed.
     */
    private final String channel;

    /**
     * With no channel the field is null, so payment_method is left out of the body and the answer
     * is parsed as the generic params.
     */
    public PaymentParamsFetcher() {
        this(null);
    }

    public PaymentParamsFetcher(String channel) {
        this.channel = channel;
    }

    public void fetchPaymentParams(final PaymentParamsCallback callback, String gameOrderID, String currency,
                                   String price, String payChannel, String extraInfo) {
        String requestBody;
        try {
            JSONObject object = new JSONObject();
            object.put("game_order_id", gameOrderID);
            object.put("currency", currency);
            // price arrives as a string and is sent as a JSON string, not a number.
            object.put("price", price);
            object.put("pay_channel", payChannel);
            object.put("extra", extraInfo);
            // Taken from the instance field rather than a call argument, so every call on one
            // fetcher sends the same method.
            object.put("payment_method", channel);
            object.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(object);
            requestBody = object.toString();
            // An empty body counts as a build failure and reaches onFail with code 10029.
            if (TextUtils.isEmpty(requestBody)) {
                throw new Exception("requestBody is null");
            }
        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(10029)
                    .setMessage("purchaseGetPaymentParamsNetworkError")
                    .setCause(e)
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createPayClient().create(PaymentParamsService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(BranelinSDKError.newBuilder(10013)
                            .setMessage("purchaseGetPaymentParamsNetworkError")
                            .setServerCode(response.code())
                            .setServerMessage(response.body() == null ? "" : response.body().toString())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                // Once the HTTP call itself has succeeded, the status inside the body decides
                // success, and a failed status passes the server's code and message on.
                if (!NetworkClient.isSuccess(response.body().getStatus())) {
                    callback.onFail(BranelinSDKError.newBuilder(10014)
                            .setMessage("purchaseGetPaymentParamsNetworkError")
                            .setServerCode(response.body().getStatus().getCode())
                            .setServerMessage(response.body().getStatus().getMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.body().getData());
                    BranelinSDKPaymentParams params;
                    // The comparison is exact and case-sensitive, so "oppo" or a null channel
                    // falls through to the generic BranelinSDKPaymentParams. Calling equals on the
                    // literal keeps a null channel from throwing.
                    if ("OPPO".equals(channel)) {
                        params = new OppoPaymentParams(data);
                    } else if ("VIVO".equals(channel)) {
                        params = new VivoPaymentParams(data);
                    } else {
                        params = new BranelinSDKPaymentParams(data);
                    }
                    callback.onSuccess(params);
                } catch (Exception e) {
                    callback.onFail(BranelinSDKError.newBuilder(10014)
                            .setMessage("purchaseGetPaymentParamsParseJsonError")
                            .setCause(e)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                callback.onFail(BranelinSDKError.newBuilder(10012)
                        .setMessage("purchaseGetPaymentParamsNetworkError")
                        .setCause(t)
                        .setDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int attempt) {
            }
        }, 3);
    }
}
