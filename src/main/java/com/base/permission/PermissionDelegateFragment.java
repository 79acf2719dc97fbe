/*
 * Headless fragment that asks the system for runtime permissions on behalf of its activity and
 * routes each answer back to the caller's callback. A request made before the fragment is attached
 * is queued as a task and run in onAttach; once attached, a request runs at once. Each run drops
 * already granted permissions and stores the callback under the joined names of the rest. The
 * result handler removes the callback by the same key, records per-permission denial flags and
 * reports granted or denied.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.base.permission.inteface.PermissionResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionDelegateFragment extends Fragment {
    private ArrayList<Runnable> pendingTasks;
    /**
     * Keyed by PermissionHelper.joinPermissions of the exact array requested, so order matters:
     * the same permissions in another order form a different key.
     */
    private HashMap<String, PermissionResultCallback> callbacks;
    private String[] permissions;
    private boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // Runs queued tasks in insertion order. An exception from one task stops the rest and is
        // only printed.
        try {
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    pendingTasks.get(i).run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity context = getActivity();
        if (requestCode == RC_PERMISSION) {
            if (grantResults != null && grantResults.length > 0) {


                ArrayList<String> denied = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permissions[i]);
                    }
                    // Stores true for a denied permission and false for a granted one, in the
                    // shared preferences later read by isPermissionAsked.
                    PermissionHelper.setPermissionAsked(context, permissions[i], grantResults[i] != PackageManager.PERMISSION_GRANTED);
                }
                // The result's permissions array is joined the same way as at request time to find
                // the callback. A result with no match is dropped after the flags are saved.
                PermissionResultCallback callback = callbacks.remove(PermissionHelper.joinPermissions(permissions));
                if (callback == null) {
                    return;
                }
                // One denial is enough: for example, two granted and one denied gives onDenied
                // with a one-item list and sets the global refused flag.
                if (denied.size() > 0) {
                    PermissionHelper.markRefused(context);
                    callback.onDenied(denied);
                } else {
                    callback.onGranted();
                }
            }
        }
    }

    private static final int RC_PERMISSION = 10001;

    @TargetApi(Build.VERSION_CODES.M)
    public void requestWhenAttached(final Context context, final PermissionResultCallback callback, final String[] permissions) {
        this.permissions = permissions;
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        if (callbacks == null){
            callbacks = new HashMap<>();
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                for (String p : permissions) {
                    int checkResult = ContextCompat.checkSelfPermission(context, p);
                    if (checkResult != PackageManager.PERMISSION_GRANTED) {
                        list.add(p);
                    }
                }
                if (list.size() > 0) {
                    // The key is built from the filtered list actually requested,
                    // matching the lookup in onRequestPermissionsResult.
                    callbacks.put(PermissionHelper.joinPermissions(list.toArray(new String[0])), callback);
                    PermissionDelegateFragment.this.requestPermissions(list.toArray(new String[0]), RC_PERMISSION);
                } else {
                    // When every permission is already granted, no system dialog is shown and
                    // onGranted is called directly.
                    callback.onGranted();
                }
            }
        };
        if (attached){
            task.run();
        }else {
            pendingTasks.add(task);
        }
    }
}
