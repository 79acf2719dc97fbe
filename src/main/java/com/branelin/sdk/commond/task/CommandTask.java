package com.branelin.sdk.commond.task;

import task.CommandRequest;

/**
 * Base of the link commands: the init check of InitCheckedTask, with the work in executeWhenInitialized.
 */
public abstract class CommandTask<StartInfo extends CommandRequest, FinishMessage>
        extends InitCheckedTask<StartInfo, FinishMessage> {
}
