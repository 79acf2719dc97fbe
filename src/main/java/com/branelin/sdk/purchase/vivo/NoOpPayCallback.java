/*
 * A PayCallback that ignores every status and error, usable wherever a non-null callback is needed
 * but no reports are wanted.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PayLauncher;

public class NoOpPayCallback implements PayLauncher.PayCallback {

    @Override
    public void onStatus(int status) {
        // no-op
    }

    @Override
    public void onError(int errorCode, BranelinSDKError error) {
        // no-op
    }

}
