/*
 * Decides when a registered view has stayed visible long enough to count an impression, and then
 * reports that impression once. addView hands each view and its thresholds to a VisibilityTracker.
 * The listener built in the test constructor turns visibility changes into pending records.
 * ImpressionChecker polls those records on the handler every 250 ms until none remain. A view
 * whose time has elapsed gets recordImpression, is marked recorded and is dropped from every map
 * and from the tracker, so later addView calls with that interface return early.
 */
package com.lansania.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansania.common.VisibilityTracker;
import com.lansania.common.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ImpressionTracker is used to track views and keep track of their visibility. Use this
 * class to manage views that need impression tracking.
 */
public class ImpressionTracker {
    /**
     * Views registered through addView, each with the interface whose thresholds it was registered
     * under; the map is weakly keyed, so released views drop out without a removeView call.
     */
    @NonNull
    private final Map<View, ImpressionInterface> trackedViews;
    /**
     * Views that are currently visible enough, each with the record whose timestamp starts its
     * viewing time; only these are polled by ImpressionChecker.
     */
    @NonNull
    private final Map<View, ImpressionRecord<ImpressionInterface>> pendingImpressions;
    @NonNull
    private final VisibilityTracker.VisibilityChecker visibilityChecker;
    @NonNull
    private final VisibilityTracker visibilityTracker;
    @Nullable
    private VisibilityTracker.VisibilityTrackerListener visibilityListener;
    @NonNull
    private final Handler handler;
    @NonNull
    private final ImpressionChecker impressionChecker;

    public ImpressionTracker(@NonNull final Context context) {
        this(
                new WeakHashMap<View, ImpressionInterface>(),
                new WeakHashMap<View, ImpressionRecord<ImpressionInterface>>(),
                new VisibilityTracker.VisibilityChecker(),
                new VisibilityTracker(context),
                new Handler(Looper.getMainLooper())
        );
    }

    /**
     * Posted by scheduleImpressionCheck; each run records every pending impression whose minimum
     * time has passed, then reposts itself while any remain pending.
     */
    @VisibleForTesting
    class ImpressionChecker implements Runnable {
        /**
         * Reused across runs to collect finished views, because removeView edits
         * pendingImpressions and removing inside the entry loop would break the iteration with a
         * ConcurrentModificationException.
         */
        @NonNull
        private final ArrayList<View> viewsToRemove = new ArrayList<>();

        @Override
        public void run() {
            for (final Map.Entry<View, ImpressionRecord<ImpressionInterface>> entry :
                    pendingImpressions.entrySet()) {
                final View view = entry.getKey();
                final ImpressionRecord<ImpressionInterface> impressionPair = entry.getValue();

                if (visibilityChecker.hasRequiredTimeElapsed(impressionPair.timestamp,
                        impressionPair.instance.getImpressionMinTimeViewed())) {
                    impressionPair.instance.recordImpression(view);
                    impressionPair.instance.setImpressionRecorded();
                    viewsToRemove.add(view);
                }
            }

            for (final View view : viewsToRemove) {
                removeView(view);
            }
            viewsToRemove.clear();

            // Polling stops once nothing is pending; the visibility listener schedules it again
            // when a view becomes visible.
            if (!pendingImpressions.isEmpty()) {
                scheduleImpressionCheck();
            }
        }
    }

    public void addView(final View view, @NonNull final ImpressionInterface impressionInterface) {
        // Adding the same interface again for the same view keeps its pending timer; any other
        // pairing first drops the view's old state.
        if (trackedViews.get(view) == impressionInterface){
            return;
        }

        removeView(view);

        if (impressionInterface.isImpressionRecorded()) {
            // This ad unit has already been shown. No need to put it into the map of tracked views.
            return;
        }

        trackedViews.put(view, impressionInterface);
        // The visibility tracker judges this view with this interface's percentage and pixel
        // thresholds.
        visibilityTracker.addView(view, impressionInterface.getImpressionMinPercentageViewed(),
                impressionInterface.getImpressionMinVisiblePx());
    }

    public void clear() {
        trackedViews.clear();
        pendingImpressions.clear();
        visibilityTracker.clear();
        // Cancels a queued check, so a cleared tracker stops polling.
        handler.removeMessages(0);
    }

    public void destroy() {
        clear();
        visibilityTracker.destroy();
        visibilityListener = null;
    }

    public void removeView(final View view) {
        trackedViews.remove(view);
        removePendingView(view);
        visibilityTracker.removeView(view);
    }

    private void removePendingView(final View view) {
        pendingImpressions.remove(view);
    }

    @VisibleForTesting
    void scheduleImpressionCheck() {
        // Skips posting when the handler already reports a message queued under code 0, so
        // repeated visibility callbacks within the 250 ms wait do not stack more checks.
        if (handler.hasMessages(0)) {
            return;
        }

        // Poll every 250 ms
        handler.postDelayed(impressionChecker, 250L);
    }

    @VisibleForTesting
    ImpressionTracker(
            @NonNull final Map<View, ImpressionInterface> trackedViews,
            @NonNull final Map<View, ImpressionRecord<ImpressionInterface>> pendingImpressions,
            @NonNull final VisibilityTracker.VisibilityChecker visibilityChecker,
            @NonNull final VisibilityTracker visibilityTracker,
            @NonNull final Handler handler) {
        this.trackedViews = trackedViews;
        this.pendingImpressions = pendingImpressions;
        this.visibilityChecker = visibilityChecker;
        this.visibilityTracker = visibilityTracker;
        this.visibilityListener = new VisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(@NonNull final List<View> visibleViews,
                                            @NonNull final List<View> invisibleViews) {
                for (final View view : visibleViews) {
                    final ImpressionInterface impressionInterface = trackedViews.get(view);
                    // A visible view with no tracked interface is also taken out of the visibility
                    // tracker, so it stops producing callbacks.
                    if (impressionInterface == null) {
                        removeView(view);
                        continue;
                    }

                    final ImpressionRecord<ImpressionInterface> impressionPair =
                            pendingImpressions.get(view);
                    // A new record is made only for a view that has none or whose interface
                    // changed, so a view that stays visible keeps its first record and its timing
                    // carries on across callbacks.
                    if (impressionPair == null
                            || !impressionInterface.equals(impressionPair.instance)) {
                        pendingImpressions.put(view,
                                new ImpressionRecord<>(impressionInterface));
                    }
                }

                // Going invisible discards the record, so the minimum viewing time has to be met
                // again in one unbroken visible stretch.
                for (final View view : invisibleViews) {
                    pendingImpressions.remove(view);
                }

                scheduleImpressionCheck();
            }
        };
        this.visibilityTracker.setVisibilityTrackerListener(visibilityListener);
        this.handler = handler;
        this.impressionChecker = new ImpressionChecker();

    }
}
