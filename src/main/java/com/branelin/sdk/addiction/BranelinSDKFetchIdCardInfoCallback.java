/*
 * Receives fetchIdCardInfo results: parsed birthday info on success, an SDK error on failure.
 */
package com.branelin.sdk.addiction;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKFetchIdCardInfoCallback extends IPublic {
    void onSuccess(BranelinSDKIdCardInfo idCardInfo);
    void onFail(BranelinSDKError error);
}
