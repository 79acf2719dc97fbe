/*
 * Exposes the invite-code features as three calls, each starting a task through
 * AbstractTask.startTask and turning its TaskResult into the caller's callback: onSuccess with the
 * result on success, onFail with the error otherwise. One shared instance is created on first use.
 * Every request is built with a null context, and only the upload call carries data, the invite
 * code itself.
 */
package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.sdk.commond.task.InviteeListTask;
import com.branelin.sdk.commond.task.UploadInviteCodeTask;
import com.branelin.sdk.commond.task.InviteCodeTask;

import command.InviteCodeRequest;

import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

import java.util.List;

public class BranelinSDKInviteCodeManager implements IPublic {

    private static BranelinSDKInviteCodeManager manager;

    /**
     * Creates the instance on the first call and returns the same one on later calls.
     */
    public static BranelinSDKInviteCodeManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKInviteCodeManager();
        }
        return manager;
    }

    private BranelinSDKInviteCodeManager() {

    }

    public void createInviteCode(final BranelinSDKCreateInviteCodeCallback callback) {

        // The String result is what onSuccess receives; if callback is null the task still runs
        // and its result is dropped.
        AbstractTask.startTask(InviteCodeTask.class, new CommandRequest(null), new AbstractTask.TaskCallback <String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getResult());
                    } else {
                        callback.onFail(result.getError());
                    }
                }
            }
        });
    }

    public void fetchInviteeList(final BranelinSDKFetchInviteeListCallback callback) {
        // The task yields a List of String, passed unchanged to onSuccess.
        AbstractTask.startTask(InviteeListTask.class, new CommandRequest(null), new AbstractTask.TaskCallback <List<String>>() {
            @Override
            public void onFinish(TaskResult<List<String>> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getResult());
                    } else {
                        callback.onFail(result.getError());
                    }
                }
            }
        });
    }

    public void uploadInviteCode(String inviteCode, final BranelinSDKUploadInviteCodeCallback callback) {

        // InviteCodeRequest pairs the null context with the code to upload; the task's String
        // result goes to onSuccess.
        AbstractTask.startTask(UploadInviteCodeTask.class,
                               new InviteCodeRequest(null, inviteCode),
                               new AbstractTask.TaskCallback <String>() {
                                   @Override
                                   public void onFinish(TaskResult<String> result) {
                                       if (callback != null) {
                                           if (result.isSuccess()) {
                                               callback.onSuccess(result.getResult());
                                           } else {
                                               callback.onFail(result.getError());
                                           }
                                       }
                                   }
                               });
    }
}
