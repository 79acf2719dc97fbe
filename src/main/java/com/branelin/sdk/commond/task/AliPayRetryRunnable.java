/*
 * Runs a repeat Alipay receipt validation on its task, reusing the trade number and payment id
 * that its callback holds.
 */
package com.branelin.sdk.commond.task;

class AliPayRetryRunnable implements Runnable {
    final ValidateResponseCallback callback;

    AliPayRetryRunnable(ValidateResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.requestValidation(callback.tradeNo, callback.paymentId);
    }
}
