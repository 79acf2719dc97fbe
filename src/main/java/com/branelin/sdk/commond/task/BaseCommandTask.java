/*
 * Makes a command task fail early when the SDK is not initialized and hands every other run to the
 * subclass's execute. doExecute is final, so subclasses cannot skip this check.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;

/**
 * command任务基类，用于判断SDK是否已初始化
 */
public abstract class BaseCommandTask<StartInfo extends CommandRequest,FinishMessage> extends SingleTask<StartInfo,FinishMessage> {
    @Override
    final protected void doExecute(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter callback) {
        // 检查有无初始化
        if (!AppInitTask.isInitialized()) {

            BranelinSDKError sdkError = BranelinSDKError.newBuilder(10009)
                    .tag("AppinitError_HadNotCall")
                    .domain("SDKErrorDomainSDKClient")
                    .build();

            // Error 10009 is reported only when isRecoverable says no. In both cases execute is
            // skipped, so a recoverable error leaves the completer untouched here.
            if (!isRecoverable(startInfo, sdkError)) {
                callback.fail(sdkError);
            }
            return;
        }

        execute(startInfo, callback);
    }

    protected abstract void execute(StartInfo startInfo, AbstractTask<StartInfo, FinishMessage>.TaskCompleter callback);
    protected abstract boolean isRecoverable(StartInfo startInfo, BranelinSDKError finishMessage);
}
