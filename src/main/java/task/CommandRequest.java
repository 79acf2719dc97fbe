package task;

import android.content.Context;

/**
 * The start info every task receives; subclasses add the task's own input.
 */
public class CommandRequest {
    private final Context context;

    public CommandRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
