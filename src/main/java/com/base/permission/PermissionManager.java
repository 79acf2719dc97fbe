/*
 * Entry points for the permission flow: a request path through a headless fragment added to the
 * activity, and a blocking dialog that explains why permissions are needed and sends the user to
 * system settings. The dialog and its listeners share the static callbackHandled flag. Opening
 * settings registers an application-wide lifecycle listener that, on the next resume with all
 * permissions granted, closes the dialog and reports completion. Cancelling or a direct grant
 * finishes through the same IPermRequestCallBack.
 */
package com.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionResultCallback;
import com.base.util.ResourceUtil;
import com.base.util.ThreadUtil;

import java.util.concurrent.atomic.AtomicInteger;

import permissionsettings.PermissionSettingsNavigator;

public class PermissionManager {
    /**
     * Ask types are compared by exact equality, not as bit flags, so 48 is its own type even
     * though it equals 16 plus 32.
     */
    public static final int ASK_PERMISSION_TYPE_VISITOR = 1;
    public static final int ASK_PERMISSION_TYPE_OBB = 2;
    public static final int ASK_PERMISSION_TYPE_IMG = 4;
    public static final int ASK_PERMISSION_TYPE_ACCOUNT = 8;
    public static final int ASK_PERMISSION_TYPE_SVAE_SHOOT = 16;
    public static final int ASK_PERMISSION_TYPE_DOWNLOADFORCE = 32;
    public static final int ASK_PERMISSION_TYPE_OTHER = 48;

    /**
     * Static, so one flag serves whichever dialog was shown last. It is reset at the start of
     * showPermissionDialog and set once the resume check has reported success.
     */
    private static boolean callbackHandled = false;
    public static Dialog dialog;

    public static AtomicInteger requestCount = new AtomicInteger(0);


    /**
     * Returns null for a missing or finishing activity. Otherwise it reuses the fragment tagged
     * "delegateFragment" or adds a new one. The add is committed allowing state loss and takes
     * effect later, so a new fragment is usually not attached yet, which requestWhenAttached
     * handles by queuing.
     */
    private static PermissionDelegateFragment getDelegateFragment(Activity activity) {
        PermissionDelegateFragment f = null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager manager = activity.getFragmentManager();
        f = (PermissionDelegateFragment) manager.findFragmentByTag("delegateFragment");
        if (f == null) {
            f = new PermissionDelegateFragment();
            manager.beginTransaction().add(f, "delegateFragment").commitAllowingStateLoss();
        }
        return f;
    }

    public static void requestThroughFragment(Activity activity, PermissionResultCallback permissionCallback, String[] permissions) {
        PermissionDelegateFragment f = null;
        // Does nothing when no fragment can be obtained, so the callback is never called.
        if ((f = getDelegateFragment(activity)) != null) {
            f.requestWhenAttached(activity, permissionCallback, permissions);
        }

    }


    public static void showPermissionDialog(final Context context, BasePermissionMutual bean, final IPermRequestCallBack callback) {
        callbackHandled = false;
        final String[] permissions = bean.getPermissions();
        int askType = bean.getAskType();
        bean.getBean();

        String content = PermissionHelper.getPermissionTip(context, askType) + "\r\n" + ResourceUtil.getResourceString(context, "branelin_permission_setting_content");
        String title = PermissionHelper.getPermissionTitle(context, permissions);
        String settings = ResourceUtil.getResourceString(context, "branelin_permission_setting_deauthorize");
        String cancel = ResourceUtil.getResourceString(context, "branelin_permission_setting_cancel");

        // The dialog is not cancelable and the key listener consumes every key, including Back, so
        // only the buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(settings, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return true;
                    }
                })
                .setCancelable(false);

        // OBB requests get no cancel button, leaving only the settings button.
        if (PermissionHelper.isNotObbType(askType)) {
            builder.setNegativeButton(cancel, null);
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        if (askType == ASK_PERMISSION_TYPE_OBB) {
            alertDialog.getWindow().getDecorView().bringToFront();
        }
        /**
         * 多行显示的问题
         */

        PermissionHelper.allowMultiLineDialog(context, alertDialog);


        //监听用户从设置返回到程序的操作,关闭提示框,并键callback抛给用户
        final android.app.Application.ActivityLifecycleCallbacks activityLifecycleCallback = new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                if (callbackHandled) {
                    return;
                }
                // Runs on every activity resume in the app. If permissions are still missing, the
                // dialog stays open and the listener stays registered for the next resume.
                if (PermissionHelper.hasAllPermissions(context, permissions)) {
                    alertDialog.dismiss();
                    callback.onFinishPermissionAsk();
                    final Application.ActivityLifecycleCallbacks self = this;
                    // Removal is posted with a 1000 ms delay on the main thread rather than done
                    // inside the callback being dispatched.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000);

                    callbackHandled = true;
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

        // Buttons exist only after show(), so listeners are attached here. Setting them on the
        // button instead of through the builder keeps the dialog open after a click.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permissions were already granted, for example outside the dialog, it closes
                // and finishes without visiting settings.
                if (PermissionHelper.hasAllPermissions(context, permissions)) {
                    if (alertDialog == null) {
                        return;
                    }
                    alertDialog.dismiss();
                    callback.onFinishPermissionAsk();
                } else {
                    ((android.app.Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
                    ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallback);
                    PermissionSettingsNavigator.open(context);
                }
            }
        });

        if (PermissionHelper.isNotObbType(askType)) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Callers implementing IPermRequestCallBackExt learn of the cancel through
                    // onCancel. Others get the same onFinishPermissionAsk as on success.
                    if (callback instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callback).onCancel();
                    } else {
                        callback.onFinishPermissionAsk();
                    }
                    ((android.app.Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
                }
            });
        }
    }


}
