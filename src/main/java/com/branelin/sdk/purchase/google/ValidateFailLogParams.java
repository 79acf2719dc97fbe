/*
 * Builds the log parameters for a failed validation, holding only the purchase's SKU under itemID.
 */
package com.branelin.sdk.purchase.google;

import java.util.HashMap;

class ValidateFailLogParams extends HashMap<String, String> {
    final PurchaseValidationCallback callback;

    ValidateFailLogParams(PurchaseValidationCallback callback) {
        super();
        this.callback = callback;
        put("itemID", this.callback.purchase.getSku());
    }
}
