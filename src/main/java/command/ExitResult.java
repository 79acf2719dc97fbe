/*
 * Wraps one message string, fixed at construction, as the outcome of the exit command.
 */
package command;

/**
 * Result of ExitGameCommand.
 */
public class ExitResult {
    private final String message;

    public ExitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
