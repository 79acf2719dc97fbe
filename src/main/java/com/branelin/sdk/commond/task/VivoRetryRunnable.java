/*
 * Reposts the same receipt after a 1022 reply by calling back into the validator with the ids the
 * callback kept.
 */
package com.branelin.sdk.commond.task;

class VivoRetryRunnable implements Runnable {

    final VivoReceiptCallback callback;

    VivoRetryRunnable(VivoReceiptCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.validator.postReceipt(callback.paymentId, callback.orderNumber);
    }
}
