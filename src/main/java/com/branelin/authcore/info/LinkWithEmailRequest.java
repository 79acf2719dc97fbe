package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * Email link request: a non-null code links by code, otherwise by password.
 */
public class LinkWithEmailRequest implements IPublic {

    private String email;
    private String password;
    private String code;

    public LinkWithEmailRequest(String email, String password, String code) {
        this.email = email;
        this.password = password;
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
