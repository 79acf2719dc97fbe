package com.branelin.sdk.commond.task;

import request.TaskRequest;
import task.AbstractTask;
import task.CommandRequest;

/**
 * Accepts a TaskRequest and performs no work on it.
 */
public class NoopTask extends AbstractTask {

    @Override
    protected void doExecute(CommandRequest startInfo, AbstractTask.TaskCompleter completer) {
        // The cast requires a TaskRequest, so any other CommandRequest subtype throws
        // ClassCastException here.
        handleRequest((TaskRequest) startInfo, completer);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    // 不做任何处理
    protected void handleRequest(TaskRequest request, AbstractTask<TaskRequest, Object>.TaskCompleter completer) {

    }
}
