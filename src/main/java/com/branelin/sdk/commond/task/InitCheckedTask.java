/*
 * Gates task execution on app initialization. doExecute is final, so each subclass goes through
 * the check, and only when AppInitTask reports initialized does control pass to
 * executeWhenInitialized. Otherwise a 10009 client-domain error is first offered to the subclass's
 * handleError. It reaches the completer only if handleError returns false, and in both cases the
 * subclass work is skipped.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import task.AbstractTask;
import task.CommandRequest;

/**
 * Base for tasks that must not run before AppInitTask reports it is initialized; subclasses put
 * their work in executeWhenInitialized.
 */
public abstract class InitCheckedTask<StartInfo extends CommandRequest, FinishMessage>
                        extends AbstractTask<StartInfo, FinishMessage> {

    protected abstract void executeWhenInitialized(StartInfo startInfo, TaskCompleter completer);

    @Override
    protected final void doExecute(StartInfo startInfo, TaskCompleter completer) {
        if (!AppInitTask.isInitialized()) {
            BranelinSDKError error = BranelinSDKError.newBuilder(10009)
                    .message("AppinitError_HadNotCall")
                    .domain("SDKErrorDomainSDKClient").build();
            if (!handleError(startInfo, error)) {
                completer.fail(error);
            }
            return;
        }

        executeWhenInitialized(startInfo, completer);
    }

    /**
     * Returning true takes over the uninitialized-app error: doExecute then neither fails the
     * completer nor runs the work, so the subclass is left to end the task.
     */
    protected abstract boolean handleError(StartInfo startInfo, BranelinSDKError error);
}
