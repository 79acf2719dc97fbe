/*
 * Value holder for an email login: the email and password are set once in the constructor, and the
 * code is the only field that can change afterwards.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * Email login request: by password, or by code once setCode gives one.
 */
public class LoginWithEmailRequest extends BranelinSDKLoginRequest implements IPublic {

    private String email;
    private String password;
    /**
     * Stays null until setCode is called, because the constructor does not take it.
     */
    private String code;

    public LoginWithEmailRequest(String email, String password) {
        this.email = email;
        this.password = password;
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

    public void setCode(String code) {
        this.code = code;
    }
}
