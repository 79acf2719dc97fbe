package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * Phone link request: the number and the SMS code sent to it.
 */
public class LinkWithMobileRequest implements IPublic {

    private String phoneNumber;
    private String code;

    public LinkWithMobileRequest(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }
}
