/*
 * Forwards an activity result (request code, result code and data) to the Google login provider
 * for every non-null request, and to the Facebook provider only when SdkInfo holds a non-empty
 * Facebook app id. Initialization handling comes from InitCheckedTask, and handleError here always
 * returns false.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.base.util.StringUtil;
import com.branelin.core.info.BranelinSDKError;

import auth.facebook.FacebookAuthProvider;
import auth.google.GoogleLoginProvider;
import command.ActivityResultRequest;
import app.sdkinfo.SdkInfo;
import task.AbstractTask;

/**
 * 将 onActivityResult 转发给 Google 和 Facebook 登录
 */
public class ActivityResultTask extends InitCheckedTask<ActivityResultRequest, Object> {

    @Override
    protected boolean handleError(ActivityResultRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(ActivityResultRequest request, AbstractTask.TaskCompleter completer) {
        if (null != request) {
            // The request's context is cast to Activity, so a context that is not an Activity
            // throws ClassCastException here.
            GoogleLoginProvider.getInstance().handleActivityResult((Activity)request.getContext(), request.getRequestCode(), request.getResultCode(), request.getData());
            if (!StringUtil.isNullOrEmpty(SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_FACEBOOK_APPID, request.getContext()))) {
                FacebookAuthProvider.getInstance().onActivityResult((Activity)request.getContext(), request.getRequestCode(), request.getResultCode(), request.getData());
            }
        }
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }
}
