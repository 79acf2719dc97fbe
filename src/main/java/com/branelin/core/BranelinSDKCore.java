/*
 * Acts as a facade between the game and the SDK's task system: most calls build a request, start a
 * task class with AbstractTask.startTask and, where the caller gave a BranelinSDKCallback, turn
 * the TaskResult into success or failure. Start, stop, pause, resume and destroy hooks forward to
 * BraneLinSDK; pause, resume, configuration changes and activity results also start tasks with no
 * callback. A successful SDK init starts payment setup before reporting success. Role reports go
 * through RoleLoadCallback, which retries failures on the main thread and counts them in the
 * shared loadTimes field. Static helpers read app, AppsFlyer and SDK info directly.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.base.util.LogUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.base.AppsFlyerManager;
import com.branelin.sdk.commond.task.SdkInitCommand;
import com.branelin.sdk.commond.task.ExitGameCommand;
import com.branelin.sdk.commond.task.ReportRoleInfoTask;
import com.branelin.sdk.commond.task.NoopTask;
import com.branelin.sdk.commond.task.PauseTask;
import com.branelin.sdk.commond.task.ResumeTask;
import com.branelin.sdk.commond.task.ActivityResultTask;
import com.branelin.sdk.commond.task.AppInitTask;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.rating.RatingActivity;

import command.ActivityResultRequest;
import command.AppInitResult;
import command.ConfigurationRequest;
import command.ExitResult;
import command.InitParams;
import command.SdkResponse;
import command.SdkRequest;

import app.sdkinfo.GameConfig;
import app.sdkinfo.SdkInfo;

import social.SocialManager;

import task.AbstractTask;
import task.CommandRequest;
import task.TaskResult;

import java.util.Map;

public class BranelinSDKCore implements IPublic {

    /**
     * Failed role reports counted by RoleLoadCallback; nothing in this class resets it, so the
     * limit of three applies to the total across all onRoleLoaded calls.
     */
    int loadTimes;

    /**
     * Null until setRegion is called; this class only stores and returns it.
     */
    private String region;

    /**
     * The holder class is initialized on the first call, creating the one instance then.
     */
    public static BranelinSDKCore getInstance() {
        return InstanceHolder.instance;
    }

    private BranelinSDKCore() {

    }

    private static class InstanceHolder {
        static BranelinSDKCore instance = new BranelinSDKCore();
    }

    /**
     * Initialize the SDK with the passed context and configuration.
     *
     * @param context       the context
     * @param configuration the configuration
     * @param sdkCallback   the callback to provide status of initialization
     */

    public void SDKInit(Context context, BranelinSDKConfiguration configuration, final BranelinSDKCallback<BranelinSDKInitResult> sdkCallback) {

        // The configuration is flattened into a map for the init task, so a null configuration
        // throws here before any task starts.
        final SdkRequest request = new SdkRequest(context, configuration.toMapContent());

        AbstractTask.startTask(SdkInitCommand.class, request, new AbstractTask.TaskCallback <SdkResponse>() {
            @Override
            public void onFinish(TaskResult<SdkResponse> result) {
                // On success the response message is only logged, and the caller receives a fresh,
                // empty BranelinSDKInitResult.
                if (result.hasError()) {
                    LogUtil.e("testLog sdkinit error:" + result.getError());
                    if (sdkCallback != null) {
                        sdkCallback.failure(result.getError());
                    }
                } else {
                    LogUtil.i("testLog sdkinit finish:" + result.getResult().getMessage());
                    // Payment setup runs only after a successful init and is started before the
                    // caller's success callback.
                    BranelinSDKPaymentManager.getInstance().SDKPaymentInit(context);
                    if (sdkCallback != null) {
                        sdkCallback.success(new BranelinSDKInitResult());
                    }
                }

            }
        });
    }

    public void appInit(final Context context) {

        final InitParams request = new InitParams(context, "CmdAppinit0");

        // No caller callback exists here, so the outcome is only logged and a failure is not
        // reported back.
        AbstractTask.startTask(AppInitTask.class, request, new AbstractTask.TaskCallback <AppInitResult>() {
            @Override
            public void onFinish(TaskResult<AppInitResult> result) {

                if (result.hasError()) {
                    LogUtil.e("testLog appinit error:" + result.getError().getClientMessage());
                } else {
                    LogUtil.i("testLog appinit finish:" + result.getResult().getMessage());
                }

            }
        });
    }

    public void exitGame(final Context context, final BranelinSDKCallback<String> sdkCallback) {

        // Only the context is sent; on success the caller gets the literal string "success", not
        // the task's message.
        CommandRequest request = new CommandRequest(context);

        AbstractTask.startTask(ExitGameCommand.class, request, new AbstractTask.TaskCallback <ExitResult>() {
            @Override
            public void onFinish(TaskResult<ExitResult> result) {

                if (result.hasError()) {
                    LogUtil.e("testLog exitGame error:" + result.getError());
                    if (sdkCallback != null) {
                        sdkCallback.failure(result.getError());
                    }
                } else {
                    LogUtil.e("testLog exitGame finish:" + result.getResult().getMessage());

                    if (sdkCallback != null) {
                        sdkCallback.success("success");
                    }
                }

            }
        });
    }

    /**
     * activity lifecycle :   onCreate
     *
     * @param activity activity
     * @param bundle   bundle
     */
    public void onActivityCreate(Activity activity, Bundle bundle) {

        // Only logs; the bundle is not used.
        LogUtil.d("BranelinSDKCore---onActivityCreate:" + activity);
    }

    /**
     * activity lifecycle :  onDestroy
     *
     * @param activity activity
     */
    public void onActivityDestroy(Activity activity) {
        LogUtil.d("onActivityDestroy:" + activity);
        // Besides notifying BraneLinSDK, destroy also detaches the AppsFlyer conversion listener.
        BraneLinSDK.onDestroy(activity);

        AppsFlyerLib.getInstance().unregisterConversionListener();

    }

    /**
     * activity lifecycle: onPause
     *
     * @param activity activity
     */
    public void onActivityPause(Activity activity) {
        LogUtil.d("onActivityPause:" + activity);
        BraneLinSDK.onPause(activity);
        // BraneLinSDK is notified before PauseTask starts; the null callback means the task's
        // result is not observed.
        AbstractTask.startTask(PauseTask.class, new CommandRequest(activity), null);
    }

    /**
     * activity lifecycle :  onResume
     *
     * @param activity activity
     */
    public void onActivityResume(Activity activity) {
        LogUtil.d("onActivityResume:" + activity);
        BraneLinSDK.onResume(activity);
        // Same order as pause: BraneLinSDK first, then ResumeTask with no callback.
        AbstractTask.startTask(ResumeTask.class, new CommandRequest(activity), null);
    }

    /**
     * activity lifecycle :  onStart
     *
     * @param activity activity
     */
    public void onActivityStart(Activity activity) {
        LogUtil.d("onActivityStart:" + activity);
        BraneLinSDK.onStart(activity);
    }

    /**
     * activity lifecycle :  onStop
     *
     * @param activity activity
     */
    public void onActivityStop(Activity activity) {
        LogUtil.d("onActivityStop:" + activity);
        BraneLinSDK.onStop(activity);
    }

    /**
     * activity lifecycle :  onActivityBackPressed
     *
     * @param activity activity
     */
    public void onActivityBackPressed(Activity activity) {
        // Only logs; nothing is forwarded or consumed.
        LogUtil.d("onActivityBackPressed:" + activity);
    }

    /**
     * @param activity activity
     */
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        LogUtil.d("onConfigurationChanged:" + activity);

        // The activity and new configuration travel in a ConfigurationRequest to NoopTask, with no
        // callback.
        AbstractTask.startTask(NoopTask.class, new ConfigurationRequest(activity, configuration), null);
    }

    /**
     * activity lifecycle :  onActivityResult
     *
     * @param activity    activity
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult:" + activity + "--resultCode:" + resultCode + "---resultCode:" + resultCode);

        // The three activity result values are copied into one request for ActivityResultTask;
        // data may be null as Android delivers it, and no result comes back.
        ActivityResultRequest request = new ActivityResultRequest(activity);
        request.setRequestCode(requestCode);
        request.setResultCode(resultCode);
        request.setData(data);

        AbstractTask.startTask(ActivityResultTask.class, request, null);
    }

    /**
     * get game suppport region
     *
     * @return out region
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public static String getAppDistributor(Context context) {
        // Reads the distributor value stored under KEY_DISTRIBUTOR through SdkInfo with the given
        // context.
        return SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_DISTRIBUTOR, context);
    }

    public static String getVersionNameUtil(Context context) {
        String versionName;
        // Flags 0 asks only for basic package info, which includes versionName; if the package
        // name is not found, the fixed placeholder below is returned instead of throwing.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; // 获取版本号
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "versionName_unknown";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * get appslyer conversion data
     *
     * @param conversionListener listener
     */

    public static void setListener(final AFConversionListener conversionListener) {

        // The adapter is registered even when conversionListener is null, and then drops the data
        // it receives.
        AppsFlyerManager.setConversionListener(new AppsFlyerManager.ConversionDataListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                if (conversionListener != null) {
                    conversionListener.onInstallConversionDataLoaded(conversionData);
                }
            }
        });

        // Data already held by AppsFlyerManager is delivered at once, so a listener set after
        // loading still gets it; getConversionData is read twice, once for the check and once for
        // delivery.
        if (conversionListener != null && AppsFlyerManager.getConversionData() != null) {
            conversionListener.onInstallConversionDataLoaded(AppsFlyerManager.getConversionData());
        }
    }

    /**
     * the interface for game to get appslyer session info
     */

    public interface AFConversionListener extends IPublic {

        /**
         * @param conversionData a map contains info
         */
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    /**
     * get puid
     *
     * @return out puid
     */
    public static String getPuid() {

        // Returns AppInitTask's static uid as it stands, without starting a task or waiting for
        // appInit.
        return AppInitTask.uid;
    }

    /**
     * Returns whatever SocialManager reports for opening the chat group; this and the two methods
     * below pass their boolean through unchanged.
     */
    public boolean openJoinChatGroup(Context context) {

        return SocialManager.getInstance().openAddChatGroup(context);
    }

    public boolean openJoinWhatsappChatting(Context context) {
        return SocialManager.getInstance().openWhatsApp(context);
    }

    public boolean openRatingView(Context context) {

        // Whether the rating screen appears is decided by RatingActivity.showIfSuitable, whose
        // result is returned.
        return RatingActivity.showIfSuitable(context);
    }

    /**
     * set user id to sdk
     *
     * @param context the context
     * @param roleId  the game user id
     */
    public void setGameUserID(Context context, String roleId) {
        // Stored via GameConfig with the context; no task or report is started here.
        GameConfig.getInstance().setRoleId(context, roleId);

    }

    public void onRoleLoaded(BranelinSDKRoleInfo info) {

        // The role info is itself the request; RoleLoadCallback may call this method again with
        // the same info after a failure, so each retry sends identical data.
        AbstractTask.startTask(ReportRoleInfoTask.class, info, new RoleLoadCallback(this, info));

    }

}
