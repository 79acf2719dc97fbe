/*
 * Receives the server's verdict on one purchase and decides what the processor does next. On
 * failure it logs, reports code 103 to the pay callback outside init mode, and closes the page. On
 * success it reports status 104. In-app purchases are then consumed on the main thread, and
 * consumeListener continues from there. Other purchase types are not consumed, so this class takes
 * the next receipt from purchaseSkus itself.
 */
package com.branelin.sdk.purchase.google;

import com.base.billing.Purchase;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.ValidateGooglePayReceiptTask;

class PurchaseValidationCallback implements ValidateGooglePayReceiptTask.GooglePayCallback {
    final GooglePayProcessor processor;
    final Purchase purchase;

    PurchaseValidationCallback(GooglePayProcessor processor, Purchase purchase) {
        this.processor = processor;
        this.purchase = purchase;
    }

    @Override
    public void onFail(BranelinSDKError branelinSDKError) {
        BranelinSDKEvents.logSDKError("SDK_validateGooglePayReceiptFail",
                new ValidateFailLogParams(this), branelinSDKError,
                new BranelinSDKModuleInfo("sdk",
                        "purchase"));
        LogUtil.e("validation failed："
                + branelinSDKError.toString());

        // Init and restore sessions skip this, so a failed leftover receipt only closes the page.
        if (!processor.isFromInit) {
            processor.payCallback.onError(
                    103, branelinSDKError);
        }
        processor.callback.close();
    }

    @Override
    public void onSuccess() {
        BranelinSDKEvents.logSDKInfo("SDK_validateGooglePayReceiptSuccess",
                new ValidateSuccessLogParams(this), new BranelinSDKModuleInfo("sdk",
                        "purchase"));

        if (processor.payCallback != null) {
            LogUtil.d("onValidateGooglePayReceiptSuccess");
            processor.payCallback.onStatus(104);
        }
        if (purchase.getItemType().equals("inapp")){
            // The consume is posted to the main thread and runs later; its result arrives in
            // consumeListener.
            ThreadUtil.runOnMainThread(new ConsumeOnMainThreadTask(this));
            // Status 106 is only sent for the item just bought: not for leftover receipts and not
            // for an old copy consumed before a new purchase.
            if (!processor.isFromInit && !processor.consumingOldItems) {
                processor.payCallback.onStatus(106);
            }
        } else {
            // The same walk as consumeListener. For example, with SKUs [s1, s2] and receiptIndex
            // 1, s2 is validated next and receiptIndex becomes 2. After that, the last branch
            // closes.
            LogUtil.d("Subscription---validate other receipts");
            if (processor.purchaseSkus.size() <= 0) {
                LogUtil.d("Subscription---No other receipts need to be"
                        + " validated to exit directly");
                processor.callback.close();
            } else if (processor.receiptIndex < processor.purchaseSkus.size()) {
                Purchase purchaseInfo = processor.inventory.getPurchase(processor.purchaseSkus
                        .get(processor.receiptIndex++));
                processor.validatePurchase(purchaseInfo);
            } else {
                processor.validatingOtherReceipts = false;
                processor.callback.close();
            }
        }
    }
}
