/*
 * Receives the outcome of a real-name query or submission: a status object on success, or an
 * error.
 */
package com.branelin.sdk.realname;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 实名制相关信息返回回调
 */
public interface BranelinSDKRealNameInfoCallback extends IPublic {
    void onSuccess(BranelinSDKRealNameInfo info);
    void onFail(BranelinSDKError error);
}
