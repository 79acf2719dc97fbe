package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Answer of an invite call: the code string, or the error.
 */
public interface BranelinSDKCreateInviteCodeCallback extends IPublic {
    void onSuccess(String result);

    void onFail(BranelinSDKError error);
}
