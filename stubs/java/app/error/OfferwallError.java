// Stand-in for IronSource's error type (the SDK's IronSourceError, renamed into app.error in this build).
package app.error;

public class OfferwallError {
    private final int errorCode;
    private final String errorMessage;

    public OfferwallError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
