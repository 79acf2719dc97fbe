package usecase;

import task.AbstractTask;
import task.CommandRequest;

/**
 * A task seen as a use case: input S, output F. Its TaskCompleter is AbstractTask's.
 */
public abstract class UseCase<S extends CommandRequest, F> extends AbstractTask<S, F> {
}
