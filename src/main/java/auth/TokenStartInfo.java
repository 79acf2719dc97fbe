package auth;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the token check: the session token to verify.
 */
public class TokenStartInfo extends CommandRequest {

    private String token;

    public TokenStartInfo(Context context, String token) {
        super(context);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
