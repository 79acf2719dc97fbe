/*
 * Phone login request whose number, code and one-click flag are set only by the constructor.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

public class LoginWithMobileRequest extends BranelinSDKLoginRequest implements IPublic{

    private String phoneNumber;
    private String code;

    private boolean isOneClickLogin;

    /**
     * Only these three fields are set; activeCode and createAccount keep the inherited defaults
     * (null and false) unless set later.
     */
    public LoginWithMobileRequest(String phoneNumber, String code, boolean isOneClickLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.isOneClickLogin = isOneClickLogin;
    }


    public String getCode() {
        return code;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
