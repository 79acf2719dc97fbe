/*
 * Deprecated singleton for anti-addiction features: it starts and stops a
 * LegacyAddictionPrevention helper, reads a time from it, and runs three async queries. Each query
 * starts a task and relays its TaskResult to the caller's callback, sending success to onSuccess
 * and failure to onFail with the task's own error. When the callback is null the task still runs
 * and its result is dropped. Only the id-card info query converts its result, turning the JSON
 * into BranelinSDKIdCardInfo.
 */
package com.branelin.sdk.addiction;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.LegacyAddictionPrevention;
import com.branelin.sdk.commond.task.IdCardInfoTask;
import com.branelin.sdk.commond.task.PaidAmountTask;
import com.branelin.sdk.commond.task.IdCardVerifyTask;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;

import model.IdCardInfoResult;
import request.IdCardRequest;

import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

@Deprecated
public class BranelinSDKAddictionPreventionManager implements IPublic {
    /**
     * Created on the first getInstance call and never reset.
     */
    private static BranelinSDKAddictionPreventionManager manager;
    /**
     * Built once in the constructor, so open and close act on the same helper across calls.
     */
    private LegacyAddictionPrevention looper;

    private BranelinSDKAddictionPreventionManager() {
        looper = new LegacyAddictionPrevention(60);
    }

    public static BranelinSDKAddictionPreventionManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKAddictionPreventionManager();
        }
        return manager;
    }

    /**
     * 开启防沉迷
     */
    public void openPrevention() {
        looper.start();
    }

    /**
     * 关闭防沉迷
     */
    public void closePrevention() {
        looper.stop();
    }

    /**
     * 获取在线总时长
     */
    public long getTotalOnlineTime() {
        // Returns whatever getServerTime of the helper reports, with no conversion here.
        return looper.getServerTime();
    }

    /**
     * 获取实名校验信息，目前只有生日
     * @param callback
     */
    public void fetchIdCardInfo (BranelinSDKFetchIdCardInfoCallback callback) {
        AbstractTask.startTask(IdCardInfoTask.class, new CommandRequest(null), new AbstractTask.TaskCallback<IdCardInfoResult>() {
            @Override
            public void onFinish(TaskResult<IdCardInfoResult> callbackResult) {
                // A null callback does not stop the task; only its outcome is ignored.
                if (callback != null) {
                    if (callbackResult.isSuccess()) {
                        try {
                            // BranelinSDKIdCardInfo throws if the JSON has no "birthday" string.
                            // That failure is reported as ParseIdCardInfoError.
                            callback.onSuccess(new BranelinSDKIdCardInfo(callbackResult.getResult().getJson()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The caught exception is only printed, not attached, so the caller
                            // gets code 10063 with message "Inner Error" and no cause.
                            callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParseIdCardInfoError).setClientMessage("Inner Error").build());
                        }
                    } else {
                        // The task's error object is passed on as is, keeping its code and domain.
                        callback.onFail(callbackResult.getError());
                    }
                }
            }
        });
    }

    /**
     * 实名绑定身份证是否成功，错误码和信息在SupereraSDKError中
     * @param idCard
     * @param name
     * @param callback
     */
    public void verifyIdCard(String idCard, String name, BranelinSDKVerifyIdCardCallback callback) {
        // IdCardRequest takes name before idCard, the reverse of this method's parameter order.
        AbstractTask.startTask(IdCardVerifyTask.class, new IdCardRequest(null, name, idCard), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> callbackResult) {
                if (callback != null) {
                    if (callbackResult.isSuccess()) {
                        // Success carries no data; the task's String result is ignored.
                        callback.onSuccess();
                    } else {
                        callback.onFail(callbackResult.getError());
                    }
                }
            }
        });
    }

    /**
     * 查询已付费金额
     */
    public void fetchPaidAmount (BranelinSDKFetchPaidAmountCallback callback) {
        AbstractTask.startTask(PaidAmountTask.class, new CommandRequest(null), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> callbackResult) {
                if (callback != null) {
                    if (callbackResult.isSuccess()) {
                        // Passes the task's String result as is; any parsing of the amount is left
                        // to the callback.
                        callback.onSuccess(callbackResult.getResult());
                    } else {
                        callback.onFail(callbackResult.getError());
                    }
                }
            }
        });
    }

}
