/*
 * Carries an activity plus the request code, result code and data intent of an activity result.
 * Only the activity goes to the constructor, so the other three are filled in by setters after
 * construction.
 */
package command;

import android.app.Activity;
import android.content.Intent;

import task.CommandRequest;

/**
 * Start info of ActivityResultTask: the activity and its onActivityResult arguments.
 */
public class ActivityResultRequest extends CommandRequest {
    /**
     * These read 0, 0 and null until their setters run.
     */
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultRequest(Activity activity) {
        super(activity);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
