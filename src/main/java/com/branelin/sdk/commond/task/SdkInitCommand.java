package com.branelin.sdk.commond.task;

import com.base.log.JMData;
import com.branelin.core.info.BranelinSDKError;

import java.util.Map;

import command.SdkRequest;
import command.SdkResponse;
import task.AbstractTask;

/**
 * SDK init, behind AppInitTask's gate. The game's configuration (when given) becomes global
 * parameters of the event log, so every later event carries it.
 */
public class SdkInitCommand extends BaseCommandTask<SdkRequest, SdkResponse> {

    @Override
    protected void execute(SdkRequest request, AbstractTask<SdkRequest, SdkResponse>.TaskCompleter callback) {
        Map<String, String> params = request.getParams();
        if (params != null) {
            JMData.setGlobalParams(params);
        }
        callback.finish(new SdkResponse("sdkInitFinish"));
    }

    @Override
    protected boolean isRecoverable(SdkRequest request, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }
}
