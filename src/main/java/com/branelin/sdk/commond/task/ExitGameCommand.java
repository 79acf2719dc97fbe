/*
 * Command that finishes at once with an ExitResult carrying "exit", with no network or UI work.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import command.ExitResult;
import task.AbstractTask;
import task.CommandRequest;

/**
 * Exit game, behind AppInitTask's gate.
 */
public class ExitGameCommand extends BaseCommandTask<CommandRequest, ExitResult> {

    @Override
    protected void execute(CommandRequest request, AbstractTask<CommandRequest, ExitResult>.TaskCompleter callback) {
        callback.finish(new ExitResult("exit"));
    }

    @Override
    protected boolean isRecoverable(CommandRequest request, BranelinSDKError error) {
        // Every error of this command is reported as not recoverable.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdExitGame";
    }
}
