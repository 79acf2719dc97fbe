/*
 * Forwards the resume to JMData.onResume, then asks ApkUpdateFloatView to show itself again for
 * the request's context if it was hidden.
 */
package com.branelin.sdk.commond.task;

import com.base.log.JMData;
import com.branelin.sdk.apkupdate.ApkUpdateFloatView;

import task.AbstractTask;
import task.CommandRequest;

public class ResumeTask extends AbstractTask<CommandRequest, Object> {
    @Override
    protected void doExecute(CommandRequest startInfo, AbstractTask<CommandRequest, Object>.TaskCompleter completer) {
        JMData.onResume();

        ApkUpdateFloatView.showAgainIfHidden(startInfo.getContext());
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
