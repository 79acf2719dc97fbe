/*
 * Drives an in-app update from a server JSON payload: checkUpdate parses it into an UpdateInfo
 * held in a field, then shows a dialog that either opens a store page or downloads and installs an
 * APK. The download path runs a storage permission request, then DownloadTask with
 * DownloadCallback, then an MD5 check, then an install-permission check, and finally the system
 * installer, with up to five attempts on failure. Instance fields hold the state these steps
 * share: the current DownloadConfig, the dialog, the retry count, and two flags that stop
 * duplicate permission prompts and duplicate downloads. UpdateListener tells the caller when the
 * dialog appears and when it is dismissed.
 */
package com.branelin.sdk.apkupdate;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import app.download.DownloadConfig;
import app.download.DownloadListener;
import app.download.DownloadTask;

import com.base.permission.ApiCompat;
import com.base.permission.PermissionFactory;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.util.LogUtil;
import com.base.util.PackageUtil;
import com.base.util.ResourceUtil;
import com.base.util.StringUtil;
import com.base.util.encrypt.MD5Util;
import com.base.util.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据服务端下发的更新信息，弹出更新窗口，并通过商店或直接下载安装APK的方式进行更新
 */
public class ApkUpdateManager {

    /**
     * Set by checkUpdate and read by the dialog and download code; it becomes null when
     * parseUpdateInfo rejects the payload.
     */
    private UpdateInfo updateInfo;
    /**
     * createDownloadTask replaces this on each attempt, and onStatus, checkMd5,
     * installIfDownloaded and installApk read its file path and expected MD5, so they refer to the
     * latest attempt.
     */
    DownloadConfig downloader;

    //是否需要显示下载进度
    boolean progressEnabled = true;
    //下载进度百分比，取值为 0～100
    int downloadProgress = 0;
    /**
     * Dialog returned by ApkUpdateFloatView.show; the download callback updates its progress and
     * takes its context, checking it for null before each use.
     */
    ApkUpdateFloatView updateDialog;
    static boolean installFlag=false;
    /**
     * True while a download is running or retrying; onFinishPermissionAsk starts nothing while it
     * is set, and onStatus clears it once the file is installed or the retries run out.
     */
    private boolean installStarted = false;

    /**
     * Attempt limit: retryCount is reset to 0 before the first attempt and incremented on each
     * failure, and a new attempt starts only while the count stays below 5. That allows at most
     * five downloads: fail 1 gives count 1 and a retry, and fail 5 gives count 5 and a stop.
     */
    private final int maxRetries = 5;
    private int retryCount = 0;

    /**
     * Cleared while the storage permission request is pending, so repeated taps on the confirm
     * button start only one request; restored on cancel or finish.
     */
    private boolean permissionAskAllowed = true;

    /**
     * Request code passed to startActivityForResult when opening the unknown-sources settings
     * page.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 1;

    /**
     * 更新流程的回调
     */
    public interface UpdateListener {
        /**
         * Called when the update dialog is dismissed, or at once when there is nothing to show.
         */
        void onDone();
        /**
         * Called right after an update dialog has been shown.
         */
        void onStarted();
    }

    /**
     * Each call gives a new manager with its own state; the constructor is private, so this is the
     * only way to get one.
     */
    public static ApkUpdateManager create() {
        return new ApkUpdateManager();
    }

    /**
     * Shows a non-cancelable dialog whose single button opens the per-app unknown-sources
     * settings; the lifecycle callback in checkInstallPermission shows it again on each resume
     * until the permission is granted.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showInstallPermissionDialog(Context context) {

        String dialog_title = ResourceUtil.getResourceString(context, "branelin_install_permission_title", "Update prompt");
        String dialog_msg = ResourceUtil.getResourceString(context, "branelin_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.");
        String confirmBtn = ResourceUtil.getResourceString(context, "branelin_install_permission_btn", "Sure");

        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(dialog_title)
                .setMessage(dialog_msg)
                .setPositiveButton(confirmBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openUnknownSourcesSettings(context);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key event keeps the back key from closing the dialog, so the
                // user can only leave through the settings button.
                return true;
            }
        }).setCancelable(false).create().show();
    }


    private void openUnknownSourcesSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        Map<String, Object> params = new HashMap<>();
        // The cast requires an Activity context; the lifecycle callback in checkInstallPermission
        // rechecks the permission when an activity resumes after returning from settings.
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
        } catch (final ActivityNotFoundException e) {
            // A missing settings screen is only logged; onReady is not called here, so the install
            // waits until a later resume finds the permission granted.
            LogUtil.e("ApicomPat Settings activity not found for action: " + Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            params.put("error", e.getMessage());
        }
    }

    /**
     * Continuation invoked once the app may launch the package installer.
     */
    interface InstallPermissionCallback {
        void onReady();
    }

    /**
     * Uses the file path of the latest DownloadConfig.
     */
    private void installApk(Context context) {
        File file = new File(downloader.getFilePath());
        // On O and later, checkInstallPermission has already handled the per-app permission, so
        // only older versions check the global unknown-sources setting; when it is off, the user
        // gets a toast and the security settings screen instead of the installer.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&!PackageUtil.enableInstallNonMarketApps(context)){

            ToastUtil.centerL(ResourceUtil.getResourceString(context, "branelin_nomaket_tips"),context);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
            //未打开允许安装未知应用时得提示

        }else{
            Intent intent = new Intent();
            // NEW_TASK lets the installer start from a non-Activity context; the URI from
            // ApiCompat.fixUri is paired with the APK MIME type so the package installer handles
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uriFile = ApiCompat.fixUri(intent, file, context);
            intent.setDataAndType(uriFile, "application/vnd.android.package-archive");
            context.startActivity(intent);

        }

    }

    /**
     * 判断是否需要更新
     * @param jsonString
     * @param updateListener
     */
    public void checkUpdate(final Context context, String jsonString, final UpdateListener updateListener) {

        LogUtil.d("testLogcheckUpdate:" + jsonString);
        try {
            // The fields must be wrapped in an update_info object; if it is absent, json is null,
            // the toString call throws, and the error is reported with code 10027.
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject json = jsonObject.optJSONObject("update_info");
            updateInfo = UpdateInfo.parseUpdateInfo(json.toString());
        } catch (Exception e) {
            Map<String,Object> errordata = new HashMap<>();
            errordata.put("errorMsg", e.getMessage());
            BranelinSDKEvents.logSDKError("parse_update_info_from_json_fail",
                    errordata,
                    new BranelinSDKError.BranelinSDKErrorBuilder(10027).setException(e).build(),
                    new BranelinSDKModuleInfo("apkupdate", "apkupdatemanager")
            );
        }
        // A rejected payload or a null context ends the flow at once with onDone and a paramError
        // log, so the caller is not left waiting.
        if (updateInfo == null || context == null) {
            BranelinSDKEvents.logSDKInfo("SDK_apkNotNeedToUpdate", new HashMap(){{
                put("reason", "paramError");
            }}, new BranelinSDKModuleInfo("sdk", "apkupdate"));
            if (updateListener != null) {
                updateListener.onDone();
            }
            return;
        }
        LogUtil.d("testLogupdateInfo:" + this.updateInfo.toString());
        // Method DOWNLOAD shows the download dialog; onStarted follows the show call, and onDone
        // fires only when the dialog's dismiss listener runs.
        if(UpdateInfo.TYPE_DOWNLOAD.equals(updateInfo.getMethod())) {
            BranelinSDKEvents.logSDKInfo("SDK_apkNeedToUpdateWithDownload", new BranelinSDKModuleInfo("sdk", "apkupdate"));
            showDownloadDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (updateListener != null) {
                        updateListener.onDone();
                    }
                }
            });

            if (updateListener != null) {
                updateListener.onStarted();
            }
        } else if(UpdateInfo.TYPE_SHOP.equals(updateInfo.getMethod())) {
            // SHOP follows the same order of callbacks, but the confirm button opens the store
            // entry instead of downloading.
            BranelinSDKEvents.logSDKInfo("SDK_apkNeedToUpdateWithGotoShop", new BranelinSDKModuleInfo("sdk", "apkupdate"));
            showShopDialog(context, updateInfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (updateListener != null) {
                        updateListener.onDone();
                    }
                }
            });

            if (updateListener != null) {
                updateListener.onStarted();
            }
        }
        else {
            // Any other method is logged with its value and ends the flow with onDone.
            BranelinSDKEvents.logSDKInfo("SDK_apkNotNeedToUpdate", new HashMap(){{
                put("reason", "methodError");
                put("method", updateInfo.getMethod());
            }}, new BranelinSDKModuleInfo("sdk", "apkupdate"));
            if (updateListener != null) {
                updateListener.onDone();
            }
        }
    }

    /**
     * The confirm button opens the store URL for the payload's package name without calling
     * dismissListener; show receives the negation of mandatory, so a mandatory update passes
     * false.
     */
    private void showShopDialog(Context context, final UpdateInfo updateInfo, final View.OnClickListener dismissListener) {
        LogUtil.d("testLogClickToOpen");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtil.startAppWithUrl(context, updateInfo.getShopInfo().getUrl(), updateInfo.getShopInfo().getPackageName());
            }
        };
        updateDialog = ApkUpdateFloatView.show(context, !updateInfo.isMandatory(), updateInfo.getMessageUrl(), clickListener, dismissListener);
    }

    /**
     * The confirm listener acts only when the payload has an APK entry whose URL starts with http,
     * which includes https. It then asks for external storage write access, and once the ask
     * finishes it shows progress, resets the retry count and starts the first download.
     */
    private void showDownloadDialog(final Context context, final View.OnClickListener dismissListener) {
        LogUtil.d("testLogClickToDownLoadExplict");
        View.OnClickListener confirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) {
                    dismissListener.onClick(view);
                }
            }
        };
        updateDialog = ApkUpdateFloatView.show(context, !updateInfo.isMandatory(), updateInfo.getMessageUrl(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateInfo.DownloadFile download = updateInfo.getDownloadFile(UpdateInfo.DownloadFile.TYPE_APK);

                if(download != null && download.getUrl().startsWith("http")){
                    // A request is already pending, so the repeated tap is ignored.
                    if (!permissionAskAllowed) {
                        return;
                    }
                    permissionAskAllowed = false;

                    PermissionFactory.create(view.getContext(), 32, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }).askPermission(view.getContext(), new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                            permissionAskAllowed = true;
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            // Skips a second download while an earlier one is still running or
                            // retrying.
                            if (!installStarted) {
                                if (updateDialog != null) {
                                    updateDialog.showProgressIfNeeded(context);
                                    updateDialog.setForceUpdate(false);
                                }
                                // Reset for this run; after an exhausted run the count sits at 5,
                                // and without the reset the first failure would stop the new run
                                // at once.
                                retryCount = 0;
                                DownloadTask downloadTask = createDownloadTask(context, new DownloadCallback(context));
                                downloadTask.start();
                                installStarted = true;
                            }
                            // Restored whether or not a download started, so a later tap can ask
                            // again.
                            permissionAskAllowed = true;
                        }
                    });
                }
            }
        }, dismissListener);
    }

    /**
     * Precondition: the payload has an APK entry, which showDownloadDialog checks before calling;
     * otherwise downloadFile is null and setUrl's argument throws.
     */
    private DownloadTask createDownloadTask(Context context, DownloadListener downListerner) {
        UpdateInfo.DownloadFile downloadFile = updateInfo.getDownloadFile(UpdateInfo.DownloadFile.TYPE_APK);

        // A new config per attempt, stored in the field so later steps read this attempt's file
        // path and MD5; files go into a directory named branelin.
        downloader = new DownloadConfig();
        String fileDir = "branelin";
        downloader.setDirName(fileDir);
        LogUtil.e("DownloadUtils" + "path==" + fileDir);
        downloader.setListener(downListerner);
        downloader.setUrl(downloadFile.getUrl());
        downloader.setMd5(downloadFile.getMd5());

        return new DownloadTask(downloader, context);
    }

    /**
     * Receives download events for one run; the same instance is passed to every retry, so the
     * cached progress text and the context carry across attempts.
     */
    class DownloadCallback implements DownloadListener {

        String progressText = null;
        Context context;
        public DownloadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onMessage(String s) {
            // Any message from the download shows the progress bar.
            if(updateDialog != null) {
                updateDialog.showProgress();
            }
        }

        @Override
        public void onStatus(int errorCode) {
            if(updateDialog != null) {
                updateDialog.hideProgress();
                // Prefers the dialog's context, which the install and toast steps below then use.
                if(updateDialog.getContext() != null){
                    context = updateDialog.getContext();
                }
            }

            // 0 表示下载成功，校验通过后安装；否则删除文件并重试
            if (errorCode == 0 && checkMd5(downloader.getFilePath(), downloader.getMd5())) {
                // Success needs status 0 and a matching MD5, or no expected MD5; installation may
                // still wait for the install permission.
                installIfDownloaded(context);
            } else {
                // Any other status or an MD5 mismatch deletes the bad file so the next attempt
                // starts clean, then retries while retryCount stays below maxRetries.
                File file = new File(downloader.getFilePath());
                if(file.exists()) {
                    file.delete();
                    LogUtil.d("ExplictDownLoadCallback error check eroor:");
                }
                LogUtil.d("ExplictDownLoadCallback error code:" + errorCode);
                ToastUtil.bottom("DownLoad Error Please Try Later", context);
                retryCount++;
                if (retryCount < maxRetries) {
                    // Returns early so installStarted stays true while the retry runs; the new
                    // task replaces downloader with a fresh config.
                    createDownloadTask(context, this).start();
                    return;
                }
            }
            // Reached after a success or after the last failed attempt, so a new tap can start
            // over.
            installStarted = false;

        }

        @Override
        public void onProgress(int total, int current) {
            if(!progressEnabled) return;
            // Percent from bytes: current 512 of total 2048 gives 0.25 × 100 = 25; dividing as
            // double keeps the fraction from truncating to 0.
            downloadProgress = (int)((double)current / total * 100.0);

            if(updateDialog != null) {
                // The label is looked up once and cached; without a context it falls back to fixed
                // English text, shown as for example "Downloading... 25%".
                if (progressText == null) {
                    if (context == null) {
                        progressText = "Downloading...";
                    } else {
                        progressText = ResourceUtil.getResourceString(context, "branelin_apkupdate_download_tips");
                    }
                }
                updateDialog.updateProgress(downloadProgress, progressText+ " "+downloadProgress+"%");
            }
        }

        @Override
        public void onFinish() {
            // Hides progress at the end of a run; onStatus also hides it.
            if(updateDialog != null) {
                updateDialog.hideProgress();
            }
        }

        @Override
        public void onStatusCode(int i) {

        }
    }

    /**
     * Stops with a toast if the file is missing; otherwise it launches the installer through
     * installApk once the install permission is ready.
     */
    private void installIfDownloaded(final Context context) {

        File checkFile = new File(downloader.getFilePath());
        if (!checkFile.exists()) {
            ToastUtil.bottom("apk下载错误", context);
            return;
        }

        checkInstallPermission(context, new InstallPermissionCallback() {
            @Override
            public void onReady() {
                installApk(context);
            }
        });
    }

    /**
     * Calls onReady at once below O, when the manifest does not request REQUEST_INSTALL_PACKAGES,
     * or when the app can already request installs; otherwise it shows the settings dialog and
     * waits for the user to come back.
     */
    private void checkInstallPermission(Context context, InstallPermissionCallback callback) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            callback.onReady();
            return;
        }
        PackageManager manager = context.getPackageManager();
        try {
            LogUtil.d("check-androidManifest-install-Permission-start");
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            boolean hasPermission = false;
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                    hasPermission = true;
                    break;
                }
            }
            LogUtil.d("check-androidManifest-install-Permission-result: " + hasPermission);
            // Without the manifest entry, canRequestPackageInstalls cannot become true, so waiting
            // would never end; the installer is launched directly.
            if(!hasPermission){
                callback.onReady();
                return;
            }
        } catch (Exception e) {
            LogUtil.d("check-androidManifest-install-Permission-e");
            e.printStackTrace();
        }

        // Registered only when the permission is missing; it stays registered and reshows the
        // dialog on each resume until a resumed activity finds the permission granted.
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                boolean hasInstallPermission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                } else {
                    hasInstallPermission = true;
                }

                LogUtil.d("ApiCompat: onActivityResume---hasInstallPermission: " + hasInstallPermission);
                if (hasInstallPermission) {
                    ((Application)activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                    callback.onReady();
                } else {
                    showInstallPermissionDialog(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();

        LogUtil.d("ApiCompat: hasInstallPermission: " + hasInstallPermission);
        if (!hasInstallPermission) {
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            showInstallPermissionDialog(context);
        } else {
            callback.onReady();
        }
    }

    // 计算MD5并与比较（用于文件）
    private boolean checkMd5(String filePath, String MD5) {
        // A blank expected MD5 skips verification and counts as a match; otherwise the comparison
        // ignores case, and any exception while hashing counts as a mismatch.
        if (!StringUtil.isBlank(MD5)) {
            try {
                String md5 = MD5Util.getMD5String2(new File(filePath));
                LogUtil.d("addtion resource md5==" + md5);
                if (!md5.toUpperCase().equals(MD5.toUpperCase())) {
                    LogUtil.d("checkApkMD5 error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("checkApkMD5 exception");
                return false;
            }
        }
        LogUtil.d("checkApkMD5 succeed");
        return true;
    }

    private ApkUpdateManager() {}

}
