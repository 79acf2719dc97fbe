package command;

/**
 * Result of the SDK init command.
 */
public class SdkResponse {
    private final String message;

    public SdkResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
