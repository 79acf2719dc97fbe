/*
 * Reports the verifyIdCard outcome: onSuccess carries nothing, onFail carries the task's error.
 */
package com.branelin.sdk.addiction;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKVerifyIdCardCallback extends IPublic {
    void onSuccess();
    void onFail(BranelinSDKError error);
}
