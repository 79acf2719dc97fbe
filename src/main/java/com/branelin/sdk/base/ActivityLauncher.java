/*
 * Starts an activity and routes its result to a callback by means of a headless fragment added to
 * the host activity under a fixed tag. attach finds that fragment or adds it, so every launcher
 * attached to the same activity shares one fragment. Each launch call forwards the intent and
 * callback to that fragment.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

/**
 * easier to launch activity for result and catch result by coding locally
 */
public class ActivityLauncher {

    private final static String TAG = "ActivityLauncher";

    private static boolean logEnabled = true;

    private Context context;
    private ActivityResultFragment fragment;
    private static String lastLaunchTag = "";


    public static ActivityLauncher attach(Activity activity) {
        return new ActivityLauncher(activity);
    }

    private ActivityLauncher(Activity context) {
        this.context = context;
        fragment = getOrAddFragment(context);
    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after state is saved.
     * executePendingTransactions attaches it at once, so a launch made right after attach reaches
     * an attached fragment, and a second attach then finds it by tag.
     */
    private ActivityResultFragment getOrAddFragment(Activity context) {
        ActivityResultFragment fragment = findFragment(context);
        if (fragment == null) {
            fragment = ActivityResultFragment.newInstance();
            FragmentManager fragmentManager = context.getFragmentManager();
            fragmentManager.beginTransaction().add(fragment, TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private ActivityResultFragment findFragment(Activity context) {
        android.app.FragmentManager fragmentManager = context.getFragmentManager();
        return (ActivityResultFragment) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * Builds an explicit intent for the class, using the activity passed to attach.
     */
    public void launch(Class<?> cls, ResultCallback callback) {
        Intent intent = new Intent(context, cls);
        launch(intent, callback);
    }

    public void launch(Intent intent, ResultCallback callback) {
        fragment.startForResult(intent, callback);
    }

    /**
     * Gets the started activity's result code and its data intent, which may be null.
     */
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

}
