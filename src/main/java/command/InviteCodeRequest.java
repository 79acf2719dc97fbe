package command;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the invite code upload: the code of the inviting player.
 */
public class InviteCodeRequest extends CommandRequest {

    private String code;

    public InviteCodeRequest(Context context, String code) {
        super(context);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
