package network;

/**
 * The "state" object of the server's envelope: a business code (0 is success) and its message.
 */
public class ApiErrorInfo {
    private final int code;
    private final String message;

    public ApiErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
