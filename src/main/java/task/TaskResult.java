/*
 * Carries either a result or an error from one task; each constructor sets only one. isSuccess
 * means only that no error is set, so a null result still counts as success.
 */
package task;

import com.branelin.core.info.BranelinSDKError;

public class TaskResult<FinishMessage> {
    FinishMessage result = null;
    BranelinSDKError error = null;

    public TaskResult(FinishMessage result) {
        this.result = result;
    }

    public BranelinSDKError getError() {
        return error;
    }

    public FinishMessage getResult() {
        return result;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean isSuccess() {
        return !this.hasError();
    }

    public TaskResult(BranelinSDKError error) {
        this.error = error;
    }
}
