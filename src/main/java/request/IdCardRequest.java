package request;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the id card check: the player's real name and id card number.
 */
public class IdCardRequest extends CommandRequest {
    private final String realName;
    private final String idCardNum;

    public IdCardRequest(Context context, String realName, String idCardNum) {
        super(context);
        this.realName = realName;
        this.idCardNum = idCardNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }
}
