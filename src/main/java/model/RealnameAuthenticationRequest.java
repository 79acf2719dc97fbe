package model;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the real-name authentication: id card number, then real name.
 */
public class RealnameAuthenticationRequest extends CommandRequest {
    private final String idCardNum;
    private final String realName;

    public RealnameAuthenticationRequest(Context context, String idCardNum, String realName) {
        super(context);
        this.idCardNum = idCardNum;
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getRealName() {
        return realName;
    }
}
