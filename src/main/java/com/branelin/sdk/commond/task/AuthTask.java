package com.branelin.sdk.commond.task;

import task.CommandRequest;

/**
 * Base for account-side use cases that must not run before AppInitTask reports it is
 * initialized (InitCheckedTask's check and its handleError); subclasses put their work in
 * doExecute4.
 */
public abstract class AuthTask<StartInfo extends CommandRequest, FinishMessage>
        extends InitCheckedTask<StartInfo, FinishMessage> {

    protected abstract void doExecute4(StartInfo startInfo, TaskCompleter completer);

    @Override
    protected final void doExecute3(StartInfo startInfo, TaskCompleter completer) {
        doExecute4(startInfo, completer);
    }
}
