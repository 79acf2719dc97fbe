/*
 * Holds the two settings common to login requests, an activation code and a flag for creating an
 * account, which the mobile and visitor login requests inherit.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

public class BranelinSDKLoginRequest implements IPublic{

    private String activeCode;
    private boolean createAccount = false;

    public String getActiveCode() {
        return activeCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }
}
