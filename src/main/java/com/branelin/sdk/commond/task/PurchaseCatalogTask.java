/*
 * Loads the purchasable item catalog from the pay client and converts each entry into a
 * BranelinSDKPaymentItemDetails. The class does not extend InitGatedTask: callers invoke
 * fetchCatalog directly with a PurchaseCatalogCallback, and no completer is involved. The response
 * passes HTTP and business checks, then the body's items array is parsed. An empty array, an item
 * that cannot be built, malformed JSON, a business refusal, an unsuccessful response and a
 * transport failure each reach onFail with their own message. The call is handed to NetworkClient
 * with 3 as the last argument, where the task classes here pass 1.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.CatalogService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

/**
 * 支付道具目录列表查询
 */
public class PurchaseCatalogTask {
    /**
     * Returns right away and delivers the result through the callback; with a null callback the
     * request is still sent, but the response is never parsed.
     */
    public void fetchCatalog(final PurchaseCatalogCallback callback) {
        NetworkCall<ApiResponse> networkCall = HostManager.createPayClient().create(CatalogService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        if (callback != null) {
                            try {

                                JSONObject jsonObject = new JSONObject(response.getApiResponse().getBody());
                                // getJSONArray throws on a missing or non-array items field, and
                                // the outer catch reports it as purchaseGetCatalogParseJsonError.
                                JSONArray productList = jsonObject.getJSONArray("items");
                                // An items array with no entries is a failure, not an empty
                                // success: the callback gets purchaseGetCatalogItemsIsNullError,
                                // and the return ends onResponse before the item loop.
                                if (productList == null || productList.length() <= 0) {
                                    callback.onFail(BranelinSDKError.newBuilder(10014)
                                            .setMessage("purchaseGetCatalogItemsIsNullError")
                                            .setDomainCode(response.getErrorMessage())
                                            .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                                            .setDomain("SDKErrorDomainSDKServer")
                                            .build());
                                    return;
                                }

                                // The inner try separates item-building failures, reported as
                                // purchaseGetCatalogParseItemsError, from the JSON failures caught
                                // by the outer try.
                                try {
                                    List<BranelinSDKPaymentItemDetails> retList = new ArrayList<>();
                                    for (int i = 0; i < productList.length(); i++) {
                                        // An entry that is not a JSON object also throws here and
                                        // takes the same item-error path.
                                        JSONObject item = productList.getJSONObject(i);
                                        // One item that BranelinSDKPaymentItemDetails cannot build
                                        // fails the whole catalog. No partial list is returned.
                                        retList.add(new BranelinSDKPaymentItemDetails(item));
                                    }

                                    // With three entries in items, the loop adds three details and
                                    // onSuccess receives a list of three, in array order.
                                    if (retList.size() > 0) {
                                        callback.onSuccess(retList);
                                    } else {
                                        callback.onFail(BranelinSDKError.newBuilder(10014)
                                                .setMessage("purchaseGetCatalogResultListIsEmptyError")
                                                .setDomainCode(response.getErrorMessage())
                                                .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                                                .setDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                } catch (Exception e) {
                                    callback.onFail(BranelinSDKError.newBuilder(10014)
                                            .setMessage("purchaseGetCatalogParseItemsError")
                                            .setException(e)
                                            .setDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            } catch (Exception e) {
                                callback.onFail(BranelinSDKError.newBuilder(10014)
                                        .setMessage("purchaseGetCatalogParseJsonError")
                                        .setException(e)
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // On a business refusal the server's code and message are copied into
                            // the error.
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("purchaseGetCatalogNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(BranelinSDKError.newBuilder(10013)
                                .setMessage("purchaseGetCatalogNetworkError")
                                .setDomainCode(response.getErrorMessage())
                                .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(10012)
                            .setMessage("purchaseGetCatalogNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // 5000 ms for every attempt.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int retry) {
                // ignore
            }
        },3);
    }

    /**
     * Receives the outcome of fetchCatalog: the built item list on success, or a BranelinSDKError
     * whose message names the stage that failed.
     */
    public interface PurchaseCatalogCallback {
        void onSuccess(List<BranelinSDKPaymentItemDetails> result);
        void onFail(BranelinSDKError error);
    }
}
