/*
 * Builds the log parameters for a successful validation, holding only the purchase's SKU under
 * itemID.
 */
package com.branelin.sdk.purchase.google;

import java.util.HashMap;

class ValidateSuccessLogParams extends HashMap<String, String> {
    final PurchaseValidationCallback callback;

    ValidateSuccessLogParams(PurchaseValidationCallback callback) {
        super();
        this.callback = callback;
        put("itemID", this.callback.purchase.getSku());
    }
}
