/*
 * Fetches the payment methods for an order and either passes on the only method or shows a picker.
 * requestPaymentMethods stores the callback and shows a loading state, either in
 * PaymentListActivity or in PaymentListOverlay depending on the static useActivity flag; it then
 * starts the fetch and logs an event. On success, MethodsRequestCallback stores the returned token
 * on the manager. On the main thread it then reports success and either selects the single method
 * or calls showPaymentMethods, which reads the same flag to choose the display. On failure it
 * closes both loading displays and reports the error on the main thread.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.content.Context;

import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentMethodsFetcher;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages the display of payment method list.
 * 1 method: directly calls onMethodSelected.
 * Otherwise: shows the list in PaymentListActivity or in PaymentListOverlay.
 */
public class PaymentMethodsManager {
    /**
     * Holds the callback from the most recent requestPaymentMethods call. showPaymentMethods reads
     * this field rather than the callback held by MethodsRequestCallback, so a newer request
     * replaces it.
     */
    private PaymentCallback callback;
    /**
     * Written in onSuccess before the main-thread work is posted, and read later by
     * showPaymentMethods.
     */
    String paymentToken;

    private PaymentMethodsManager() {
    }

    private static class PaymentMethodsManagerHolder {
        @SuppressLint("StaticFieldLeak")
        static PaymentMethodsManager instance = new PaymentMethodsManager();
    }

    public static PaymentMethodsManager getInstance() {
        return PaymentMethodsManagerHolder.instance;
    }

    public interface PaymentCallback {
        void onResult(boolean success, BranelinSDKError error);
        void onError(BranelinSDKError error);
        void onMethodSelected(String tradeToken, BranelinSDKPaymentMethods method);
    }

    /**
     * Must run before any request made with useActivity false, because the overlay's window and
     * views are only built here.
     */
    public void init(Context context) {
        PaymentListOverlay.getInstance().init(context);
    }

    /**
     * Handles the result of fetchPaymentMethods:
     * - if 1 method: directly calls callback.onMethodSelected
     * - otherwise: shows the payment methods list
     * - on failure: closes the loading UI and calls callback.onResult(false, error)
     */
    private class MethodsRequestCallback implements PaymentMethodsFetcher.PaymentMethodsCallback {
        final Context context;
        final BranelinSDKPaymentItemDetails details;
        final PaymentCallback callback;
        final BranelinSDKPaymentInfo paymentInfo;
        final PaymentMethodsManager manager;

        MethodsRequestCallback(PaymentMethodsManager manager, PaymentCallback callback, Context context,
                               BranelinSDKPaymentItemDetails details, BranelinSDKPaymentInfo paymentInfo) {
            this.manager = manager;
            this.callback = callback;
            this.context = context;
            this.details = details;
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void onSuccess(String Token, List<BranelinSDKPaymentMethods> methods) {
            // Stored on the manager rather than passed along, because showPaymentMethods reads it
            // from the field.
            manager.paymentToken = Token;
            class MethodsLoadedRunnable implements Runnable {
                final List methods;
                final String token;

                MethodsLoadedRunnable(List methods, String token) {
                    this.methods = methods;
                    this.token = token;
                }

                public void run() {
                    // Success here means the method list arrived, not that a payment was made.
                    callback.onResult(true, null);
                    // With exactly one method there is nothing to choose, so the activity opened
                    // for loading is finished and the method is passed straight on. An empty list
                    // goes to the else branch and is shown as an empty picker.
                    if (methods.size() == 1) {
                        PaymentListActivity.finishExisting();
                        callback.onMethodSelected(token, (BranelinSDKPaymentMethods) methods.get(0));
                    } else {
                        manager.showPaymentMethods(context, details, methods);
                    }
                }
            }
            // Posted to the main thread because the branches touch views and activities.
            ThreadUtil.runOnMainThread(new MethodsLoadedRunnable(methods, Token));

            // Raw HashMap subclass carrying the token under the key gameOrderID, used for the
            // event log.
            class GameOrderParams extends HashMap {
                GameOrderParams(String token) {
                    this.put("gameOrderID", token);
                }
            }
            BranelinSDKEvents.logSDKInfo("SDK_getPaymentMethodsSuc", new GameOrderParams(Token), new BranelinSDKModuleInfo("sdk", "purchase"));
        }

        @Override
        public void onFail(BranelinSDKError error) {
            // Both displays are closed, whichever one useActivity selected.
            PaymentListOverlay.getInstance().hide();
            PaymentListActivity.finishExisting();
            class ItemIdParams extends HashMap {
                ItemIdParams() {
                    this.put("itemID", paymentInfo.getItemID());
                }
            }

            // The error is reported on the main thread, while the event log call below runs on the
            // current thread.
            ThreadUtil.runOnMainThread(() -> checkError(error));
            BranelinSDKEvents.logSDKError("SDK_getPaymentMethodsFailed", new ItemIdParams(), error, new BranelinSDKModuleInfo("sdk", "purchase"));
        }

        private void checkError(BranelinSDKError error) {
            callback.onResult(false, error);
        }
    }

    /**
     * True by default. It is read both when loading starts and when the list is shown, so changing
     * it between those two points splits loading and list across the two displays.
     */
    public static boolean useActivity = true;
    public void requestPaymentMethods(Context msgContext,
                                      BranelinSDKPaymentItemDetails details,
                                      BranelinSDKPaymentInfo paymentInfo,
                                      PaymentCallback callback) {
        this.callback = callback;
        if (!useActivity) {
            PaymentListOverlay.getInstance().showLoading();
        }else {
            PaymentListActivity.startLoading(msgContext);

        }
        PaymentMethodsFetcher fetcher = new PaymentMethodsFetcher();
        // Price must be an integer string and details' type an int string. Otherwise parseLong or
        // parseInt throws after the loading display is already shown and before any fetch starts.
        fetcher.fetchPaymentMethods(
                new MethodsRequestCallback(this, callback, msgContext, details, paymentInfo),
                paymentInfo.getSdkOrderID(),
                paymentInfo.getCpOrderID(),
                paymentInfo.getItemID(),
                Long.parseLong(paymentInfo.getPrice()),
                paymentInfo.getCurrency(),
                Integer.parseInt(details.getType()),
                paymentInfo.getCharacterName(),
                paymentInfo.getCharacterID(),
                paymentInfo.getServerID(),
                paymentInfo.getServerName(),
                null
        );

        class ItemIdParams extends HashMap {
            ItemIdParams() {
                this.put("itemID", paymentInfo.getItemID());
            }
        }
        BranelinSDKEvents.logSDKInfo("SDK_startGetPaymentMethodsNetwork", new ItemIdParams(), new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    final void showPaymentMethods(Context msgContext, BranelinSDKPaymentItemDetails details, List<BranelinSDKPaymentMethods> methods) {
        if (!useActivity) {
            PaymentListOverlay.getInstance().showPaymentList(msgContext, paymentToken, methods, callback);
        }else {
            // The activity path casts methods to ArrayList, so the list passed in must actually be
            // one.
            PaymentListActivity.start(msgContext, details, paymentToken, (ArrayList<BranelinSDKPaymentMethods>) methods, callback);
        }
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel. For example, 90
     * dp at density 1.33 gives 119.7 + 0.5 = 120.2, which becomes 120.
     */
    static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
