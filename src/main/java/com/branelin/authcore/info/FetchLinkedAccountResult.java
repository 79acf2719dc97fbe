package com.branelin.authcore.info;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKLinkedAccount;

/**
 * The linked accounts of the current account, read from the account cache.
 */
public class FetchLinkedAccountResult implements IPublic {

    private BranelinSDKLinkedAccount linkedAccount;

    public FetchLinkedAccountResult(BranelinSDKLinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }
}
