package command;

import android.content.Context;

import java.util.Map;

import task.CommandRequest;

/**
 * Start info of the SDK init command: the game's configuration as a map (may be null).
 */
public class SdkRequest extends CommandRequest {
    private final Map<String, String> params;

    public SdkRequest(Context context, Map<String, String> params) {
        super(context);
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
