/*
 * Makes an AbstractTask run SdkInitCommand, started with an SdkRequest built from the request's
 * context, before its own work. The final doExecute hands the result to GatedCallback, and the
 * chain ends in executeAfterSdkInit on the main thread.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import command.SdkRequest;
import task.AbstractTask;
import task.CommandRequest;

public abstract class SdkGatedTask<StartInfo extends CommandRequest, FinishMessage>
        extends AbstractTask<StartInfo, FinishMessage> {

    // 先执行 SDK 初始化，成功后再执行任务本身
    @Override
    protected final void doExecute(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter completer) {
        AbstractTask.startTask(SdkInitCommand.class, new SdkRequest(startInfo.getContext(), null),
                new GatedCallback(this, startInfo, completer));
    }

    protected abstract void executeAfterSdkInit(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter completer);

    /**
     * Returning false makes GatedCheckRunnable fail the completer with 10022; returning true
     * leaves the completer untouched.
     */
    protected abstract boolean handleError(StartInfo startInfo, BranelinSDKError error);

}
