/*
 * Runs on the main thread with the SDK init result that GatedDispatchRunnable holds, and decides
 * whether the gated task goes ahead.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

class GatedCheckRunnable implements Runnable {
    final GatedDispatchRunnable dispatchRunnable;

    GatedCheckRunnable(GatedDispatchRunnable dispatchRunnable) {
        this.dispatchRunnable = dispatchRunnable;
    }

    @Override
    public void run() {
        // On an init error, the task's handleError decides first, and the completer fails with
        // 10022 "SdkinitError" only when it returns false. Without an error, executeAfterSdkInit
        // runs with the original request and completer.
        if(dispatchRunnable.result.hasError()){
            if(!dispatchRunnable.gatedCallback.gatedTask.handleError(dispatchRunnable.gatedCallback.startInfo, dispatchRunnable.result.getError())) {
                dispatchRunnable.gatedCallback.completer.fail(BranelinSDKError.newBuilder(10022).setErrorMessage("SdkinitError").setDomain("SDKErrorDomainSDKClient").build());
            }
        }else {
            dispatchRunnable.gatedCallback.gatedTask.executeAfterSdkInit(dispatchRunnable.gatedCallback.startInfo, dispatchRunnable.gatedCallback.completer);
        }
    }
}
