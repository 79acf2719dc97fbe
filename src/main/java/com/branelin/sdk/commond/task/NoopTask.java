package com.branelin.sdk.commond.task;

import command.ConfigurationRequest;
import task.AbstractTask;
import task.CommandRequest;

/**
 * Accepts a ConfigurationRequest and performs no work on it.
 */
public class NoopTask extends AbstractTask {

    @Override
    protected void doExecute(CommandRequest startInfo, AbstractTask.TaskCompleter completer) {
        // The cast requires a ConfigurationRequest, so any other CommandRequest subtype throws
        // ClassCastException here.
        handleRequest((ConfigurationRequest) startInfo, completer);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    // 不做任何处理
    protected void handleRequest(ConfigurationRequest request, AbstractTask<ConfigurationRequest, Object>.TaskCompleter completer) {

    }
}
