/*
 * Receives the SDK init result for an InitGatedTask and keeps the task, its request and its
 * completer together. onFinish moves the result to a background thread through
 * InitDispatchRunnable, which hands it to the main thread for InitCheckRunnable.
 */
package com.branelin.sdk.commond.task;

import com.base.util.ThreadUtil;

import command.SdkResponse;
import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

class InitCallback implements AbstractTask.TaskCallback<SdkResponse> {
    final InitGatedTask initTask;
    final CommandRequest startInfo;
    final AbstractTask.TaskCompleter completer;

    InitCallback(InitGatedTask initTask, CommandRequest startInfo, AbstractTask.TaskCompleter completer) {

        this.initTask = initTask;
        this.startInfo = startInfo;
        this.completer = completer;
    }

    @Override
    public void onFinish(TaskResult<SdkResponse> result) {
        ThreadUtil.runInBackground(new InitDispatchRunnable(this, result));
    }
}
