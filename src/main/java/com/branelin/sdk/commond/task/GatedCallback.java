/*
 * Receives the SDK init result for an SdkGatedTask and keeps the task, its request and its
 * completer together. onFinish moves the result to a background thread through
 * GatedDispatchRunnable, which hands it to the main thread for GatedCheckRunnable.
 */
package com.branelin.sdk.commond.task;

import com.base.util.ThreadUtil;

import command.SdkResponse;
import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

class GatedCallback implements AbstractTask.TaskCallback<SdkResponse> {
    final SdkGatedTask gatedTask;
    final CommandRequest startInfo;
    final AbstractTask.TaskCompleter completer;

    GatedCallback(SdkGatedTask gatedTask, CommandRequest startInfo, AbstractTask.TaskCompleter completer) {

        this.gatedTask = gatedTask;
        this.startInfo = startInfo;
        this.completer = completer;
    }

    @Override
    public void onFinish(TaskResult<SdkResponse> result) {
        ThreadUtil.runInBackground(new GatedDispatchRunnable(this, result));
    }
}
