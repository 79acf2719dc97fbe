/*
 * Process-wide fan-out of activity lifecycle calls: adapters register a LifecycleListener, and the
 * host activity forwards each lifecycle event to the matching method here, which calls every
 * registered listener in the order they were added.
 */
package com.lansania.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's lifecycle on to the registered adapters' listeners.
 */
public class LansaNiaLifecycleManager {
    public interface LifecycleListener {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onRestart(Activity activity);

        void onDestroy(Activity activity);

        void onBackPressed(Activity activity);
    }

    private static LansaNiaLifecycleManager sInstance;
    private final List<LifecycleListener> mListeners = new ArrayList<>();

    /**
     * The activity argument is not used; the first call creates the single instance and every
     * later call returns it.
     */
    public static synchronized LansaNiaLifecycleManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new LansaNiaLifecycleManager();
        }
        return sInstance;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // Null listeners are ignored, and a listener already present by equals is not added again,
        // so it never hears one event twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onCreate(Activity activity) {
        // Each dispatch loops over a copy, so a listener may register another during the call
        // without a ConcurrentModificationException; one added that way first hears the next
        // event.
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onCreate(activity);
    }

    public void onStart(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onStart(activity);
    }

    public void onResume(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onPause(activity);
    }

    public void onStop(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onStop(activity);
    }

    public void onRestart(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) l.onBackPressed(activity);
    }
}
