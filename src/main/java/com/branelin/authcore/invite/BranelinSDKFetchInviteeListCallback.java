package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

/**
 * Answer of fetchInviteeList: the game account ids of the invitees, or the error.
 */
public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    void onSuccess(List<String> invitees);

    void onFail(BranelinSDKError error);
}
