/*
 * Drives one Google Play billing session through the billing helper: setup, then an inventory
 * query, then one of three paths. Restore mode validates owned subscriptions. Init mode validates
 * and consumes leftover receipts one after another. Purchase mode first validates and consumes an
 * unconsumed copy of the item, then fetches payment params and launches the purchase flow. Each
 * receipt is sent for validation with a PurchaseValidationCallback, whose success either consumes
 * an in-app item, which continues in consumeListener, or moves on to the next receipt.
 * purchaseSkus, receiptIndex, inventory, consumingOldItems and validatingOtherReceipts are shared
 * with that callback to choose the next step, and onActivityCreate must run first because it
 * creates the timer and the helper.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.billing.IabHelper;
import com.base.billing.IabResult;
import com.base.billing.Inventory;
import com.base.billing.Purchase;
import com.base.util.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.commond.task.ValidateGooglePayReceiptTask;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import app.sdkinfo.SdkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GooglePayProcessor implements PayHandler {

    /**
     * Created in onActivityCreate. onActivityResult schedules a timeout on it, and
     * purchaseListener and onActivityDestroy cancel it.
     */
    private Timer timeoutTimer;
    private Activity activity;
    /**
     * Set by the timeout task. A purchase result that arrives after the timeout is then dropped
     * and the flag is reset.
     */
    private boolean timedOut;
    /**
     * Runs after the inventory query and chooses the path: restore subscriptions, init receipt
     * walk, or purchase.
     */
    private IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.d("Query inventory finished.");
            if (iabHelper == null) {
                callback.close();
                return;
            }
            // In restore mode a failure is reported through both callbacks when a pay callback
            // also exists. Either way the page closes.
            if (result.isFailure()) {
                LogUtil.e("Query inventory fail---errorCode:"
                        + result.getResponse() + " msg:" + result.getMessage());
                if (returnSubs) {
                    subsCallback.onFail(
                            BranelinSDKError.newBuilder(10034)
                                    .setReason("googlePayIsNotSupported")
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .setMessage(result.getMessage())
                                    .setExtraCode(result.getResponse())
                                    .setCause(new Exception("Google Play is not supported"))
                                    .build()
                    );
                }
                if (payCallback != null) {
                    payCallback.onError(GooglePayModule.ERROR_CODE, BranelinSDKError.newBuilder(10034)
                            .setReason("getGoogleInventoryInfoError")
                            .setDomain("SDKErrorDomainSDKServer")
                            .setMessage(result.getMessage())
                            .setExtraCode(result.getResponse())
                            .build());
                }
                callback.close();
                return;
            }
            LogUtil.d("Query inventory was successful.");
            // SKUs the user still owns: unconsumed in-app items and subscriptions.
            List<String> purchase = inventory.getAllPurchaseSku();
            LogUtil.d("Google Purchased unconsumed and subscribed items：" + purchase);
            // Stored so that consumeListener and PurchaseValidationCallback can walk the same list
            // by receiptIndex.
            purchaseSkus = purchase;
            GooglePayProcessor.this.inventory = inventory;
            // Each subscription is validated with a callback that only logs, and
            // subsCallback.onSuccess fires right away without waiting for those results.
            if (returnSubs) {
                for (final String s : purchase) {
                    Purchase p = inventory.getPurchase(s);
                    if (p.getItemType().equals("subs")) {
                        ValidateGooglePayReceiptTask.GooglePayCallback callback = new ValidateGooglePayReceiptTask.GooglePayCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d("恢复订阅中---验证票据成功");
                            }

                            @Override
                            public void onFail(BranelinSDKError error) {
                                LogUtil.e("恢复订阅中---验证票据失败：" + error.toString());
                            }
                        };
                        new ValidateGooglePayReceiptTask().validateReceipt(callback, p.getOriginalJson(), p.getSignature());
                    }
                }
                subsCallback.onSuccess();
                callback.close();

                return;
            }
            if (isFromInit) {
                // With no owned SKUs there is nothing to validate, so the page closes.
                if (purchase.size() <= 0) {
                    callback.close();
                    return;
                }
                LogUtil.d("GooglePayModule---init---queuing validate receipt");
                validatingOtherReceipts = true;
                // Post-increment: with SKUs [a, b], a is validated and receiptIndex becomes 1.
                // After a is consumed, consumeListener takes b and receiptIndex becomes 2. Since 2
                // equals the size, the walk ends and the page closes.
                Purchase purchaseInfo = inventory.getPurchase(purchase.get(receiptIndex++));
                validatePurchase(purchaseInfo);
            } else {
                // Item details come back only for SKUs the query asked for and the store knows, so
                // null means the item id is unknown.
                if (inventory.getSkuDetails(payInfo.getItemId()) == null) {
                    LogUtil.e("The itemId(" + payInfo.getItemId() + ") "
                            + "does not exist in Google Console.");
                    if (payCallback != null) {
                        payCallback.onError(GooglePayModule.ERROR_CODE, BranelinSDKError.newBuilder(10034)
                                .setReason("getGoogleInventoryInfoError")
                                .setDomain("SDKErrorDomainSDKServer")
                                .setMessage("The itemId does not exist in Google Console.")
                                .build());
                    }
                    callback.close();
                    return;
                }
                Purchase currentPurchase = inventory.getPurchase(payInfo.getItemId());
                // An unconsumed in-app copy of the same item is validated and consumed first.
                // consumingOldItems then makes consumeListener fetch params and start the new
                // purchase.
                if (currentPurchase != null && currentPurchase.getItemType().equals("inapp")) {
                    LogUtil.d("The item to be purchased is not consumed, and begins validate receipt.");
                    consumingOldItems = true;
                    // Counts this receipt as taken from the shared index before its validation
                    // starts.
                    receiptIndex++;
                    validatePurchase(inventory.getPurchase(payInfo.getItemId()));
                    BranelinSDKEvents.logSDKInfo("SDK_PurchasedNoBeConsumed", new HashMap<String, String>() {
                        {
                            put("sdkOrderID", payInfo.getSdkOrderId());
                        }
                    }, new BranelinSDKModuleInfo("sdk",
                            "purchase"));
                } else {
                    LogUtil.d("Pull the payment params and validate other receipts after the consumption is successful");
                    // With no old copy, the flag makes consumeListener walk purchaseSkus from
                    // receiptIndex after the new purchase is consumed.
                    validatingOtherReceipts = true;
                    onPaymentParamsFetch();
                }
            }
        }
    };
    List<String> purchaseSkus;
    private IabHelper iabHelper;
    /**
     * Handles the purchase flow's result.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            LogUtil.d("Purchase finished.");
            BranelinSDKEvents.logSDKInfo("GooglePayPurchaseFinished", new HashMap<String, String>() {
                {
                    put("sdkOrderID", payInfo.getSdkOrderId());
                    put("payResult", result.toString());
                }
            }, new BranelinSDKModuleInfo("sdk",
                    "purchase"));
            // Cancelled before any check, so the timeout cannot fire once a result has arrived.
            timeoutTimer.cancel();
            if (timedOut) {
                timedOut = false;
                callback.close();
                return;
            }
            if (iabHelper == null) {
                callback.close();
                return;
            }
            // Response -1005 maps to pay code 105 with a client-side error 2. Any other failure
            // maps to 102 with a null error.
            if (result.isFailure()) {
                LogUtil.e("Purchase fail---errorCode：" + result.getResponse()
                        + " msg：" + result.getMessage());
                // -1005: the user cancelled the purchase
                payCallback.onError(result.getResponse() == -1005 ? 105 : 102, result.getResponse() ==
                        -1005 ? BranelinSDKError.newBuilder(2)
                        .setReason("User cancel google pay")
                        .setDomain("SDKErrorDomainSDKClient")
                        .setExtraCode(result.getResponse())
                        .setMessage(result.getMessage())
                        .build() : null);
                callback.close();
                return;
            }
            LogUtil.d("Purchase successful---PURCHASE_DATA:"
                    + info.getOriginalJson());
            // A successful purchase goes to server validation. Consumption or the next receipt
            // follows from PurchaseValidationCallback.
            validatePurchase(info);
        }
    };
    /**
     * Null in init and restore mode, which is why the consume logging checks it.
     */
    private BranelinPayInfo payInfo;
    private boolean isInApp;
    boolean isFromInit;
    /**
     * Package-visible, like the fields below, because PurchaseValidationCallback reads and updates
     * them directly.
     */
    PayHandler.PageCloser callback;
    PayLauncher.PayCallback payCallback;
    Inventory inventory;

    /**
     * Used for both purchase flows; onActivityResult forwards every request code to the helper,
     * which matches it.
     */
    private static final int PAY_REQUEST_CODE = 10001;
    private GooglePayModule.PaymentCallback subsCallback;
    private boolean returnSubs;
    /**
     * After a successful consume, the flags choose the next step. consumingOldItems takes
     * precedence and starts the new purchase. validatingOtherReceipts validates the next SKU or
     * closes at the end of the list. Otherwise the page closes.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.d("Consume finished");
            if (result.isSuccess()) {
                LogUtil.d("Consume success");
                if (consumingOldItems) {
                    consumingOldItems = false;
                    LogUtil.d("Finishing the"
                            + " consumption of old items and starting a new purchase");
                    onPaymentParamsFetch();
                } else if (validatingOtherReceipts) {
                    LogUtil.d("InApp---validate other receipts");
                    // Example: for an init session, SKUs [a] with receiptIndex 1 skip this check
                    // and reach the last branch, which clears the flag and closes.
                    if (purchaseSkus.size() <= 0) {
                        LogUtil.d("InApp---No other receipts need to be"
                                + " validated to exit directly");
                        callback.close();
                    } else if (receiptIndex < purchaseSkus.size()) {
                        Purchase purchaseInfo = inventory.getPurchase(purchaseSkus
                                .get(receiptIndex++));
                        validatePurchase(purchaseInfo);
                    } else {
                        validatingOtherReceipts = false;
                        callback.close();
                    }
                } else {
                    callback.close();
                }

                BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk",
                        "purchase"));
            } else {
                // A failed consume is logged as error 10036 and the page closes, so any remaining
                // receipts are left for a later session.
                BranelinSDKEvents.logSDKError("GoogleConsumePurchasedItemFailed",
                        new HashMap<String, String>() {
                            {
                                put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                            }
                        }, BranelinSDKError.newBuilder(10036)
                                .setReason("consumePurchasedFail")
                                .setExtraCode(result.getResponse())
                                .setMessage(result.getMessage())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build(),
                        new BranelinSDKModuleInfo("sdk",
                                "purchase"));
                LogUtil.e("Consume fail---errorCode："
                        + result.getResponse() + " msg：" + result.getMessage());
                callback.close();
            }
        }
    };
    /**
     * Set when a consume should be followed by validating the next entry of purchaseSkus.
     */
    boolean validatingOtherReceipts;
    /**
     * Next position in purchaseSkus; callers post-increment it when they take a SKU.
     */
    int receiptIndex;
    /**
     * Set while an old copy of the item is being consumed before a new purchase.
     */
    boolean consumingOldItems;

    GooglePayProcessor(BranelinPayInfo payInfo, boolean isInApp,
                       PayHandler.PageCloser callback, boolean isFromInit,
                       PayLauncher.PayCallback payCallback) {
        this.payInfo = payInfo;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.callback = callback;
        this.payCallback = payCallback;
    }

    /**
     * Restore mode sets isFromInit so setup queries the whole inventory; payInfo, isInApp and
     * payCallback stay at their defaults.
     */
    GooglePayProcessor(PageCloser closer, GooglePayModule.PaymentCallback subsCallback) {
        callback = closer;
        this.subsCallback = subsCallback;
        isFromInit = true;
        returnSubs = true;
    }

    @Override
    public void onActivityCreate(Activity activity,
                                 Bundle savedInstanceState) {
        this.activity = activity;
        timeoutTimer = new Timer();
        // The Play public key comes from SdkInfo, with an empty string when it is absent;
        // IabHelper uses it for signature checks.
        String base64EncodedPublicKey = SdkInfo.getStringOrDefault(SdkInfo.SdkInfoKey.KEY_GOOGLE_PLAY_PUBLIC_KEY, activity, "");
        iabHelper = new IabHelper(activity, base64EncodedPublicKey);

        iabHelper.enableDebugLogging(false);
        // Setup completes asynchronously; this listener reports failures or starts the inventory
        // query.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                // Setup failure is error 10035, reported to the pay callback with code 100.
                if (!result.isSuccess()) {
                    LogUtil.e("Google Iab setup fail---errorCode:"
                            + result.getResponse() + " msg:" + result.getMessage());
                    if (returnSubs) {
                        subsCallback.onFail(
                                BranelinSDKError.newBuilder(10035)
                                        .setReason("googlePayIsNotSupported")
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .setMessage(result.getMessage())
                                        .setExtraCode(result.getResponse())
                                        .setCause(new Exception("Google Play is not supported"))
                                        .build()
                        );
                    }
                    if (payCallback != null) {
                        payCallback.onError(100, BranelinSDKError.newBuilder(10035)
                                .setReason("googlePayIsNotSupported")
                                .setDomain("SDKErrorDomainSDKServer")
                                .setMessage(result.getMessage())
                                .setExtraCode(result.getResponse())
                                .setCause(new Exception("Google Play is not supported"))
                                .build());
                    }
                    callback.close();
                    return;
                }

                if (iabHelper == null) {
                    callback.close();
                    return;
                }

                try {
                    // Init and restore mode query everything owned. Purchase mode asks for details
                    // of just the one item, in the in-app list or the subscription list depending
                    // on isInApp.
                    if (isFromInit) {
                        iabHelper.queryInventoryAsync(queryListener);
                    } else {
                        if (isInApp) {
                            iabHelper.queryInventoryAsync(true, new ArrayList<String>() {
                                        {
                                            add(payInfo.getItemId());
                                        }
                                    }, null,
                                    queryListener);
                        } else {
                            iabHelper.queryInventoryAsync(true, null,
                                    new ArrayList<String>() {
                                        {
                                            add(payInfo.getItemId());
                                        }
                                    }, queryListener);
                        }
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    callback.close();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Cancels the pending timeout and releases the billing helper; exceptions from dispose are
        // only logged.
        timeoutTimer.cancel();
        try {
            if (iabHelper != null) {
                iabHelper.dispose();
            }
        } catch (Exception e) {
            LogUtil.e("IabHelper dispose fail："
                    + e.getMessage());
        }
    }

    /**
     * Starts the purchase-callback timeout and hands the result to the billing helper.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode,
                                 Intent data) {
        // The 180000 ms (three minute) timeout marks timedOut and reports code 102 with a null
        // error. A later purchase result is then ignored.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                LogUtil.d("发起购买回调超时");
                payCallback.onError(102, null);
            }
        }, 180000);
        LogUtil.d("GoogleNativePayment---onActivityResult---"
                + "Normal payment process");
        BranelinSDKEvents.logSDKInfo("GooglePay_onActivityResultCall", new HashMap<String, String>() {
            {
                put("sdkOrderID", payInfo.getSdkOrderId());
            }
        }, new BranelinSDKModuleInfo("sdk",
                "purchase"));
        // The helper checks the request code and, for this flow, calls purchaseListener.
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentParamsFetch() {
        // Sends the order's id, price, currency, item name and extra to the server. The developer
        // payload that comes back is attached to the purchase flow.
        new PaymentParamsFetcher().fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                LogUtil.d("Pull the payment parameter successfully,"
                        + " initiate payment.");
                launchPurchase(payInfo.getItemId(), params
                        .getDeveloperPayload());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk",
                        "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (payCallback != null) {
                    payCallback.onError(101, error);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk",
                        "purchase"));
                // A params failure is reported as code 101 and ends the session.
                callback.close();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getItemName(), payInfo.getExtra());
    }

    /**
     * Each receipt gets its own PurchaseValidationCallback bound to this processor, which drives
     * the next step.
     */
    final void validatePurchase(Purchase purchaseInfo) {
        LogUtil.d("Start validation：" + purchaseInfo.getOriginalJson());
        new ValidateGooglePayReceiptTask().validateReceipt(new PurchaseValidationCallback(this, purchaseInfo),
                purchaseInfo.getOriginalJson(), purchaseInfo.getSignature());
    }

    private void launchPurchase(final String itemId, String developerPayload) {
        try {
            // In-app and subscription flows take the payload at different argument positions; both
            // report to purchaseListener.
            if (isInApp) {
                iabHelper.launchPurchaseFlow(activity, itemId,
                        developerPayload, PAY_REQUEST_CODE, purchaseListener);
            } else {
                iabHelper.launchSubscriptionPurchaseFlow(activity, itemId,
                        PAY_REQUEST_CODE, purchaseListener, developerPayload);
            }

            BranelinSDKEvents.logSDKInfo("GoogleLaunchPurchaseFlow", new HashMap<String, String>() {
                {
                    put("itemID", itemId);
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }
            }, new BranelinSDKModuleInfo("sdk",
                    "purchase"));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if the helper is null. Otherwise consumeListener continues the chain once the
     * store replies.
     */
    final void consumePurchase(Purchase info) {
        if (iabHelper != null) {
            try {
                iabHelper.consumeAsync(info, consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }

            BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemRequest", new HashMap<String, String>() {
                {
                    put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                }
            }, new BranelinSDKModuleInfo("sdk",
                    "purchase"));
        }
    }

}
