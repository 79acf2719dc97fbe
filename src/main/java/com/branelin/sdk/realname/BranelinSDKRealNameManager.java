/*
 * Wraps three server tasks (paid amount, real-name status lookup and real-name submission) and
 * turns each TaskResult into a call on the caller's callback; it also owns one prevention timer.
 * The single instance returned by getInstance holds that timer, which openPrevention starts,
 * closePrevention stops and getTotalOnlineTime reads. Each query method starts its task through
 * AbstractTask.startTask and does its work in the task's onFinish. The two real-name methods read
 * state.code from the response JSON and map it either to a BranelinSDKRealNameStatus or to an
 * error.
 */
package com.branelin.sdk.realname;

import com.base.IPublic;
import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AddictionPreventionTimer;
import com.branelin.sdk.commond.task.PaidAmountTask;
import com.branelin.sdk.commond.task.RealnameInfoQuery;
import com.branelin.sdk.commond.task.RealnameAuthenticationTask;

import model.RealnameAuthenticationRequest;
import model.RealnameAuthenticationResponse;

import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

import org.json.JSONObject;

/**
 * 实名制及用户信息辅助管理(时间统计，支付信息，实名信息查询与上报)
 */
public class BranelinSDKRealNameManager implements IPublic {

    /**
     * Created on first use by getInstance; every caller shares this instance and therefore the
     * same timer.
     */
    private static BranelinSDKRealNameManager manager;

    //实名制错误码
    private static int ServerStateCodeVerifyFailed = 5023;
    /**
     * These are compared with state.code in the response JSON: in queryRealnameInfo, codes other
     * than 0, 5023, 5024 and 5026 fall through to the error branch.
     */
    private static int ServerStateCodeNotAuthentication = 5024;
    private static int ServerStateCodeAddictionControl = 5025;
    private static int ServerStateCodeVerifying = 5026;

    /**
     * 防沉迷时间工具类
     */
    private AddictionPreventionTimer looper;

    private BranelinSDKRealNameManager(){
        // Built once per instance with the argument 60; openPrevention and closePrevention both
        // act on this same object.
        this.looper = new AddictionPreventionTimer(60);
    }

    /**
     * 获取 BranelinSDKRealNameManager单例实例
     * @return 单例模式下的唯一SupereraSDKRealNameManager实例
     */
    public static BranelinSDKRealNameManager getInstance(){
        // The first call creates the instance and every later call returns that same object.
        if (manager == null){
            manager = new BranelinSDKRealNameManager();
        }
        return manager;
    }

    /**
     * 开启未成年防沉迷机制
     */
    public void openPrevention(){
        looper.start();
    }

    /**
     * 关闭防沉迷机制通知
     */
    public void closePrevention(){
        looper.stop();
    }

    /**
     * 查询当前设备上产生的在线时间
     * @return 当前设备的总游戏在线时间
     */
    public long getTotalOnlineTime(){
       // Returns the timer's server time value directly, without adding to it or converting it.
       return this.looper.getServerTime();
    }

    /**
     * 查询当前支付金额
     */
    public void fetchPaidAmount(final BranelinSDKFetchPaidAmountCallback callback){
        // The method returns nothing; the paid amount reaches the caller only through the
        // callback.
        AbstractTask.startTask(PaidAmountTask.class, new CommandRequest(null), new AbstractTask.TaskCallback<String>() {
            @Override
            public void onFinish(TaskResult<String> taskResult) {

                // A null callback is allowed: the task still runs and its result is dropped.
                if (callback == null){
                    return;
                }

                // On success the task's String result is passed on unchanged; otherwise the task's
                // own error is forwarded.
                if (taskResult.isSuccess()){
                    callback.onSuccess(taskResult.getResult());
                }else {
                    callback.onFail(taskResult.getError());
                }
            }
        });
    }


    /**
     * 查询实名信息
     * @param callback 返回回调
     */
    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback){

        AbstractTask.startTask(RealnameInfoQuery.class, new CommandRequest(null), new AbstractTask.TaskCallback<RealnameAuthenticationResponse>() {
            @Override
            public void onFinish(TaskResult<RealnameAuthenticationResponse> taskResult) {

                if (callback == null){
                    return;
                }

                if (taskResult.isSuccess()){

                    try {

                        // Expected shape: an object whose state holds an int code and, when code
                        // is 0, a data value holding JSON text with a birthday field.
                        JSONObject jsonObject = taskResult.getResult().getJson();
                        JSONObject state = jsonObject.getJSONObject("state");

                        int code = state.getInt("code");

                        // Example: code 0 with a data birthday of 1998-05-15 gives Verified with
                        // that birthday, while code 5026 gives Verifying with birthday 0000-00-00.
                        if (code == 0){//认证状态正常

                            // The data value is read as a string and parsed again, so a missing
                            // data or birthday key throws and ends in the catch below.
                            String dataStr = jsonObject.getString("data");
                            JSONObject dataJson = new JSONObject(dataStr);
                            String birthday = dataJson.getString("birthday");
                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified,birthday);
                            callback.onSuccess(realNameInfo);

                        }else if (code == ServerStateCodeNotAuthentication){//未实名


                            // Statuses other than Verified carry no birthday, so the one-argument
                            // constructor fills in 0000-00-00.
                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication);
                            callback.onSuccess(realNameInfo);

                        }else if (code == ServerStateCodeVerifying){//正在认证

                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying);
                            callback.onSuccess(realNameInfo);

                        }else if (code == ServerStateCodeVerifyFailed){//实名认证失败

                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed);
                            callback.onSuccess(realNameInfo);

                        }else {
                            // A successful task with an unrecognised code still fails, with the
                            // server's state as the domain code.
                            callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("queryRealnameInfoStateError")
                                    .setDomainCode(code).setDomainMessage(state.optString("message"))
                                    .setDomain("SDKErrorDomainSDKServer").build());
                        }

                    } catch (Exception e) {
                        // Any exception in the try block, including a malformed response or a
                        // throw from callback.onSuccess, ends in onFail with code 10066.
                        e.printStackTrace();
                        callback.onFail(BranelinSDKError.newBuilder(10066).setMessage("Inner Error").build());
                    }

                }else {
                    // A failed task's error is forwarded unchanged, and no JSON is read.
                    callback.onFail(taskResult.getError());
                }
            }
        });


    }

    /**
     * 实名制认证
     * @param realname 实名制姓名
     * @param cardNumber 实名制身份证
     * @param callback 实名制认证结果返回回调
     */
    public void realnameAuthentication(String realname,String cardNumber,final BranelinSDKRealNameInfoCallback callback) {

        // The request is given null, then cardNumber, then realname, which is the reverse of this
        // method's parameter order.
        AbstractTask.startTask(RealnameAuthenticationTask.class, new RealnameAuthenticationRequest(null,cardNumber,realname), new AbstractTask.TaskCallback<RealnameAuthenticationResponse>() {
            @Override
            public void onFinish(TaskResult<RealnameAuthenticationResponse> taskResult) {


                if (callback == null){
                    return;
                }

                if (taskResult.isSuccess()){

                    try {

                        JSONObject jsonObject = taskResult.getResult().getJson();

                        LogUtil.e("finishMessage-------------" + jsonObject.toString());

                        JSONObject state = jsonObject.getJSONObject("state");

                        LogUtil.e("stateJsonObject-------------" + state.toString());

                        // Unlike queryRealnameInfo, this method has no branch for 5024, so that
                        // code reaches the final else and is reported through onFail with 10014.
                        int code = state.getInt("code");

                        if (code == 0){//认证状态正常

                            String dataStr = jsonObject.getString("data");
                            JSONObject dataJson = new JSONObject(dataStr);

                            LogUtil.e("data----------- data---------- " + dataJson);
                            String birthday = dataJson.getString("birthday");
                            LogUtil.e("birthday------- birthday---------" + birthday);
                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified,birthday);
                            callback.onSuccess(realNameInfo);

                        }else if (code == ServerStateCodeVerifying){//正在认证

                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying);
                            callback.onSuccess(realNameInfo);

                        }else if (code == ServerStateCodeVerifyFailed){//实名认证失败

                            BranelinSDKRealNameInfo realNameInfo = new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed);
                            callback.onSuccess(realNameInfo);

                        }else {
                            // Example: code 7 with state message busy builds an error with 10014,
                            // domain code 7, domain message busy and domain
                            // SDKErrorDomainSDKServer; if the message is missing, optString gives
                            // an empty domain message.
                            callback.onFail(BranelinSDKError.newBuilder(10014).setMessage("realnameAuthenticationStateError")
                                    .setDomainCode(code).setDomainMessage(state.optString("message"))
                                    .setDomain("SDKErrorDomainSDKServer").build());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Same handling as the catch in queryRealnameInfo, but this one reports
                        // 10067, so the two methods' internal failures can be told apart.
                        callback.onFail(BranelinSDKError.newBuilder(10067).setMessage("Inner Error").build());
                    }

                }else {
                    callback.onFail(taskResult.getError());
                }
            }
        });

    }
}
