/*
 * Handles a role-report result: success is only logged; a failure bumps the core's shared
 * loadTimes and, while it is below three, reruns the report on the main looper after 3000 ms.
 */
package com.branelin.core;

import android.os.Handler;
import android.os.Looper;

import com.base.util.LogUtil;
import com.branelin.authcore.info.BranelinSDKRoleInfo;

import model.ReportRoleInfoResponse;

import task.AbstractTask;
import task.TaskResult;

class RoleLoadCallback implements AbstractTask.TaskCallback <ReportRoleInfoResponse> {

    final BranelinSDKCore core;
    final BranelinSDKRoleInfo info;


    RoleLoadCallback(BranelinSDKCore core, BranelinSDKRoleInfo info) {
        this.core = core;
        this.info = info;
    }


    @Override
    public void onFinish(TaskResult<ReportRoleInfoResponse> result) {

        if (result.hasError()) {
            LogUtil.e("testLog onRoleLoaded error:" + result.getError());
            // From 0, failures make it 1 and 2, each scheduling a retry, then 3, which stops: one
            // first attempt plus two retries.
            core.loadTimes++;
            // retry up to 3 times, 3 seconds apart
            if (core.loadTimes < 3) {
                new Handler(Looper.getMainLooper()).postDelayed(new RoleLoadRetryTask(this), 3000);
            }
        } else {
            LogUtil.e("testLog onRoleLoaded finish:" + result.getResult().getMessage());
        }
    }
}
