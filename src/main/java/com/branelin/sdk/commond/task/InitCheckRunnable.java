/*
 * Runs on the main thread with the init result that InitDispatchRunnable holds. On an error,
 * handleError decides first, and the completer fails with 10022 "SdkinitError" only when it
 * returns false. Otherwise executeAfterInit runs with the original request and completer.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

class InitCheckRunnable implements Runnable {
    final InitDispatchRunnable dispatchRunnable;

    InitCheckRunnable(InitDispatchRunnable dispatchRunnable) {
        this.dispatchRunnable = dispatchRunnable;
    }

    @Override
    public void run() {
        if(dispatchRunnable.result.hasError()){
            if(!dispatchRunnable.initCallback.initTask.handleError(dispatchRunnable.initCallback.startInfo, dispatchRunnable.result.getError())) {
                dispatchRunnable.initCallback.completer.fail(BranelinSDKError.newBuilder(10022).setErrorMessage("SdkinitError").setDomain("SDKErrorDomainSDKClient").build());
            }
        }else {
            dispatchRunnable.initCallback.initTask.executeAfterInit(dispatchRunnable.initCallback.startInfo, dispatchRunnable.initCallback.completer);
        }
    }
}
