/*
 * Runs a repeat Google Play receipt validation on its task, passing the purchase data and
 * signature that its callback holds.
 */
package com.branelin.sdk.commond.task;

class GooglePayRetryRunnable implements Runnable {
    final ValidateGoogleResponseCallback callback;

    GooglePayRetryRunnable(ValidateGoogleResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.requestValidation(callback.purchaseData, callback.dataSignature);
    }
}
