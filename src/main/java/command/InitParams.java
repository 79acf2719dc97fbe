package command;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of AppInitTask: the context and a tag naming the caller.
 */
public class InitParams extends CommandRequest {
    private final String params;

    public InitParams(Context context, String params) {
        super(context);
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
