package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import task.CommandRequest;
import usecase.UseCase;

/**
 * Base for account-side use cases that must not run before AppInitTask reports it is
 * initialized; subclasses put their work in doExecute4.
 */
public abstract class AuthTask<StartInfo extends CommandRequest, FinishMessage>
        extends UseCase<StartInfo, FinishMessage> {

    protected abstract void doExecute4(StartInfo startInfo, TaskCompleter completer);

    /**
     * Return true to handle the error yourself and complete the task; false fails it with 10009.
     */
    protected abstract boolean handleError(StartInfo startInfo, BranelinSDKError error);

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
        doExecute4(startInfo, completer);
    }
}
