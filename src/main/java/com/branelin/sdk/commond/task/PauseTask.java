/*
 * Forwards the pause to JMData.onPause and does nothing else with the request or the completer.
 */
package com.branelin.sdk.commond.task;

import com.base.log.JMData;

import task.AbstractTask;
import task.CommandRequest;

public class PauseTask extends AbstractTask<CommandRequest, Object> {
    @Override
    protected void doExecute(CommandRequest startInfo, AbstractTask<CommandRequest, Object>.TaskCompleter completer) {
        JMData.onPause();
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
