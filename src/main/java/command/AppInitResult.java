package command;

/**
 * Result of AppInitTask: a short word on how init ended.
 */
public class AppInitResult {
    private final String message;

    public AppInitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
