/*
 * Routes activity results back to per-launch callbacks. startForResult gives each launch its own
 * request code and stores the callback under it. onActivityResult looks the callback up by that
 * code, removes it and calls it once.
 */
package com.branelin.sdk.base;

import android.app.Fragment;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Headless fragment that starts activities for a result and hands each result to the callback
 * given at launch.
 */
public class ActivityResultFragment extends Fragment {

    private final SparseArray<ActivityLauncher.ResultCallback> callbacks = new SparseArray<>();
    /**
     * Grows by one per launch, so request codes start at 1 and are not reused within one fragment
     * instance.
     */
    private int nextRequestCode = 1;

    public static ActivityResultFragment newInstance() {
        return new ActivityResultFragment();
    }

    public void startForResult(Intent intent, ActivityLauncher.ResultCallback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.ResultCallback callback = callbacks.get(requestCode);
        // Removing before the call means a repeated result for the same code finds no callback and
        // is ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
