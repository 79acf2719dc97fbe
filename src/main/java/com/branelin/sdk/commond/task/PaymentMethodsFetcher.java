/*
 * fetchPaymentMethods sends the order and character details, with a seconds timestamp, as a signed
 * JSON body to the pay service. It reports the outcome through PaymentMethodsCallback, and each
 * branch ends in one onSuccess or onFail call. A successful answer's data must hold a
 * payment_methods array, parsed item by item, and a game_order_id string that is passed on as the
 * token. The error codes separate the stages: 10029 for body building, 10012 for a transport
 * failure, 10013 for an HTTP error, and 10014 for both a failed status and a parse error, which
 * are told apart by message. The class holds no state, so one instance can serve many calls.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import api.PaymentMethodsService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server which payment methods an order may use. The server opens the order and answers
 * its id (game_order_id) with the list of methods.
 */
public class PaymentMethodsFetcher {

    public interface PaymentMethodsCallback {
        void onSuccess(String token, List<BranelinSDKPaymentMethods> methods);

        void onFail(BranelinSDKError error);
    }

    public void fetchPaymentMethods(final PaymentMethodsCallback callback, String sdkOrderID, String cpOrderID,
                                    String itemID, long price, String currency, int itemType,
                                    String characterName, String characterID, String serverID,
                                    String serverName, String extra) {
        String requestBody;
        try {
            JSONObject object = new JSONObject();
            // The SDK order id is sent under game_order_id, the same key the answer uses for the
            // id handed to onSuccess.
            object.put("game_order_id", sdkOrderID);
            object.put("cp_order_id", cpOrderID);
            object.put("item_id", itemID);
            // price is a long, sent as a JSON number, whereas PaymentParamsFetcher sends its price
            // as a string.
            object.put("price", price);
            object.put("currency", currency);
            object.put("item_type", itemType);
            object.put("character_name", characterName);
            object.put("character_id", characterID);
            object.put("server_id", serverID);
            object.put("server_name", serverName);
            // JSONObject.put removes a key whose value is null, so null fields such as extra are
            // left out of the body.
            object.put("extra", extra);
            object.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(object);
            requestBody = object.toString();
            // An empty body is treated as a build failure and reported with code 10029, like any
            // exception above.
            if (TextUtils.isEmpty(requestBody)) {
                throw new Exception("requestBody is null");
            }
        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(10029)
                    .setMessage("purchaseGetPaymentMethodsNetworkError")
                    .setCause(e)
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createPayClient().create(PaymentMethodsService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(BranelinSDKError.newBuilder(10013)
                            .setMessage("purchaseGetPaymentMethodsNetworkError")
                            .setServerCode(response.code())
                            .setServerMessage(response.body() == null ? "" : response.body().toString())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                // HTTP success alone is not enough; the status inside the body must also report
                // success, and otherwise its code and message are passed on.
                if (!NetworkClient.isSuccess(response.body().getStatus())) {
                    callback.onFail(BranelinSDKError.newBuilder(10014)
                            .setMessage("purchaseGetPaymentMethodsNetworkError")
                            .setServerCode(response.body().getStatus().getCode())
                            .setServerMessage(response.body().getStatus().getMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    // A null or non-JSON data field throws here and is reported as the parse error
                    // below.
                    JSONObject data = new JSONObject(response.body().getData());
                    JSONArray array = data.getJSONArray("payment_methods");
                    // An ArrayList, because the method list screen takes it as one.
                    ArrayList<BranelinSDKPaymentMethods> methods = new ArrayList<>();
                    // For example, an array of two method objects gives a list of two in server
                    // order, while one bad entry fails the whole call with no partial list.
                    for (int i = 0; i < array.length(); i++) {
                        methods.add(new BranelinSDKPaymentMethods(array.getJSONObject(i)));
                    }
                    // getString throws when game_order_id is absent, so a list without an order id
                    // also ends in the parse error.
                    callback.onSuccess(data.getString("game_order_id"), methods);
                } catch (Exception e) {
                    callback.onFail(BranelinSDKError.newBuilder(10014)
                            .setMessage("purchaseGetPaymentMethodsParseJsonError")
                            .setCause(e)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                callback.onFail(BranelinSDKError.newBuilder(10012)
                        .setMessage("purchaseGetPaymentMethodsNetworkError")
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
