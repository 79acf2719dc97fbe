/*
 * Posts the consume request for a validated purchase, so the processor sends its consume call to
 * the billing helper from the main thread.
 */
package com.branelin.sdk.purchase.google;

import com.base.util.LogUtil;

class ConsumeOnMainThreadTask implements Runnable {
    final PurchaseValidationCallback callback;

    ConsumeOnMainThreadTask(PurchaseValidationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtil.d("onValidateGooglePayReceiptSuccess---Initiate consumption");
        callback.processor.consumePurchase(callback.purchase);
    }
}
