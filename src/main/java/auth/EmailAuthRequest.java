/*
 * Carries the values for the email tasks. The address, code flag and active code are fixed in the
 * constructor, while the password and code are set afterwards.
 */
package auth;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the email tasks: the address, its password or code, and the active code.
 */
public class EmailAuthRequest extends CommandRequest {

    private boolean codeFlag;
    private String activeCode;
    private String email;
    private String password;
    private String code;

    public EmailAuthRequest(Context context, boolean codeFlag, String activeCode, String email) {
        super(context);
        this.codeFlag = codeFlag;
        this.activeCode = activeCode;
        this.email = email;
    }

    /**
     * True when the login uses a code rather than a password.
     */
    public boolean isCodeLogin() {
        return codeFlag;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null until setPassword is called.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * getCode and getVerifyCode return the same field.
     */
    public String getCode() {
        return code;
    }

    public String getVerifyCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the active code passed to the constructor.
     */
    public String getExtra() {
        return activeCode;
    }
}
