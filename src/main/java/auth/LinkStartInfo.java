/*
 * Carries the values for the phone tasks. Several getters return the same field under different
 * names, so callers for different steps read matching values.
 */
package auth;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the phone tasks: the number, the SMS code, the active code and whether the
 * one-click login is used.
 */
public class LinkStartInfo extends CommandRequest {

    private boolean createAccount;
    private String phoneNumber;
    private String activeCode;
    private String code;
    /**
     * Stays false until setOneClickLogin is called.
     */
    private boolean oneClickLogin;

    public LinkStartInfo(Context context, boolean createAccount, String phoneNumber, String activeCode) {
        super(context);
        this.createAccount = createAccount;
        this.phoneNumber = phoneNumber;
        this.activeCode = activeCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The same value as getPhoneNumber.
     */
    public String getLinkTarget() {
        return phoneNumber;
    }

    /**
     * getVerifyCode and getLinkExtra both return the code, which stays null until setCode is
     * called.
     */
    public String getVerifyCode() {
        return code;
    }

    public String getLinkExtra() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the active code from the constructor.
     */
    public String getParams() {
        return activeCode;
    }

    public boolean isOneClickLogin() {
        return oneClickLogin;
    }

    public void setOneClickLogin(boolean oneClickLogin) {
        this.oneClickLogin = oneClickLogin;
    }
}
