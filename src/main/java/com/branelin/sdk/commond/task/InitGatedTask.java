/*
 * Makes a SingleTask run SdkInitCommand, started with an SdkRequest built from the request's
 * context, before its own work. The final doExecute hands the result to InitCallback, and the
 * chain ends in executeAfterInit on the main thread.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import command.SdkRequest;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;

public abstract class InitGatedTask<StartInfo extends CommandRequest, FinishMessage>
        extends SingleTask<StartInfo, FinishMessage> {

    // 先执行 SDK 初始化，成功后再执行任务本身
    @Override
    protected final void doExecute(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter completer) {
        AbstractTask.startTask(SdkInitCommand.class, new SdkRequest(startInfo.getContext(), null),
                new InitCallback(this, startInfo, completer));
    }

    protected abstract void executeAfterInit(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter completer);

    /**
     * Returning false makes InitCheckRunnable fail the completer with 10022; returning true leaves
     * the completer untouched.
     */
    protected abstract boolean handleError(StartInfo startInfo, BranelinSDKError error);

}
