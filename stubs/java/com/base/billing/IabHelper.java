// Stand-in for the Google Play in-app billing helper (com.base.billing). There is no Play store
// here: setup succeeds, nothing is owned, and every purchase flow ends as cancelled by the user
// (-1005), so nothing is ever paid. Only a test's own call to payNextPurchaseForTest makes the next
// flow succeed: the store then records the purchase (the item and the payload it was launched
// with), which is owned until it is consumed.
package com.base.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every callback is posted to the main looper and dropped once dispose has run. Unlike the Play
 * billing helper, no call checks that setup finished or that another async operation is still
 * running, so IabAsyncInProgressException is never thrown.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // What the stand-in store holds for this device, kept across helpers as the store would.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static int purchaseCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * For tests only: the next purchase flow is paid.
     */
    public static void payNextPurchaseForTest() {
        payNext = true;
    }

    /**
     * The public key is ignored, so no purchase signature is ever verified, unlike the Play
     * billing helper.
     */
    public IabHelper(Activity activity, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        inventory.purchases.putAll(owned);
        if (querySkuDetails) {
            if (moreItemSkus != null) {
                for (String sku : moreItemSkus) {
                    inventory.skuDetails.put(sku, sku);
                }
            }
            if (moreSubsSkus != null) {
                for (String sku : moreSubsSkus) {
                    inventory.skuDetails.put(sku, sku);
                }
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, String extraData, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        launch(ITEM_TYPE_INAPP, sku, extraData, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launch(ITEM_TYPE_SUBS, sku, extraData, listener);
    }

    private void launch(String itemType, String sku, String payload, final OnIabPurchaseFinishedListener listener) {
        Purchase paid = null;
        if (payNext) {
            payNext = false;
            try {
                JSONObject json = new JSONObject().put("orderId", "STANDIN." + (++purchaseCount)).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString());
                paid = new Purchase(itemType, json.toString(), "standin-signature");
                owned.put(sku, paid);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final Purchase purchase = paid;
        post(new Runnable() {
            public void run() {
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        final boolean wasOwned = owned.remove(purchase.getSku()) != null;
        post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, wasOwned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(8, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    /**
     * Always false: no purchase result arrives through onActivityResult here, while the Play
     * billing helper takes its own request code and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only sets a flag, since there is no billing service connection to unbind.
     */
    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    runnable.run();
                }
            }
        });
    }
}
