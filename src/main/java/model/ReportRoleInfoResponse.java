package model;

/**
 * Result of reporting the role info: a short text.
 */
public class ReportRoleInfoResponse {
    private final String message;

    public ReportRoleInfoResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
