/*
 * Polls on the main looper: addView stores a view with its thresholds and schedules mCheck, which
 * tests every tracked view with VisibilityChecker, hands the full visible and invisible lists to
 * the listener, and reposts itself while views remain.
 */
package com.lansania.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Checks the tracked views every 100 ms while any are tracked, and tells the listener which are
 * visible enough (share of area, or at least the given pixels) and which are not.
 */
public class VisibilityTracker {
    public interface VisibilityTrackerListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    /** Tells whether a view has been visible long enough. */
    public static class VisibilityChecker {
        public boolean hasRequiredTimeElapsed(long startTimeMillis, int minTimeViewed) {
            // startTimeMillis must come from SystemClock.uptimeMillis, since the difference is
            // taken on that clock.
            return android.os.SystemClock.uptimeMillis() - startTimeMillis >= minTimeViewed;
        }

        boolean isVisible(View view, int minPercentageViewed, Integer minVisiblePx) {
            // A hidden, detached or not-shown view, or one with no on-screen rectangle, is never
            // visible.
            if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null
                    || !view.isShown()) {
                return false;
            }
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) {
                return false;
            }
            long visibleArea = (long) rect.width() * rect.height();
            // A positive minVisiblePx replaces the percentage test, e.g. 10000 px passes with a
            // visible rect of 100x100.
            if (minVisiblePx != null && minVisiblePx > 0) {
                return visibleArea >= minVisiblePx;
            }
            long totalArea = (long) view.getWidth() * view.getHeight();
            // Cross-multiplied in longs, so there is no division and no int overflow: a 200x100
            // view with a 200x60 visible rect passes at 50% since 100*12000 = 1,200,000 >=
            // 50*20000 = 1,000,000; a zero-size view fails.
            return totalArea > 0 && 100 * visibleArea >= (long) minPercentageViewed * totalArea;
        }
    }

    private static class TrackingInfo {
        int minPercentageViewed;
        Integer minVisiblePx;
    }

    /**
     * Weak keys let a view that nothing else holds drop out of tracking without removeView.
     */
    private final Map<View, TrackingInfo> mTrackedViews = new WeakHashMap<>();
    private final VisibilityChecker mChecker = new VisibilityChecker();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VisibilityTrackerListener mListener;
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            List<View> visible = new ArrayList<>();
            List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, TrackingInfo> entry : mTrackedViews.entrySet()) {
                TrackingInfo info = entry.getValue();
                if (mChecker.isVisible(entry.getKey(), info.minPercentageViewed, info.minVisiblePx)) {
                    visible.add(entry.getKey());
                } else {
                    invisible.add(entry.getKey());
                }
            }
            // The listener gets the complete lists on every tick, not only the views whose state
            // changed.
            if (mListener != null) {
                mListener.onVisibilityChanged(visible, invisible);
            }
            // Once the map is empty the loop stops; the next addView starts it again.
            if (!mTrackedViews.isEmpty()) {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public VisibilityTracker(Context context) {
    }

    public void setVisibilityTrackerListener(VisibilityTrackerListener listener) {
        mListener = listener;
    }

    public void addView(View view, int minPercentageViewed, Integer minVisiblePx) {
        TrackingInfo info = new TrackingInfo();
        info.minPercentageViewed = minPercentageViewed;
        info.minVisiblePx = minVisiblePx;
        mTrackedViews.put(view, info);
        // Removing the pending check first keeps a single one scheduled, so each addView pushes
        // the next check 100 ms out.
        mHandler.removeCallbacks(mCheck);
        mHandler.postDelayed(mCheck, 100);
    }

    public void removeView(View view) {
        // Doesn't cancel the pending check; the next tick still calls the listener once, with
        // empty lists if nothing is left, then stops.
        mTrackedViews.remove(view);
    }

    public void clear() {
        mTrackedViews.clear();
        mHandler.removeCallbacks(mCheck);
    }

    public void destroy() {
        clear();
        mListener = null;
    }
}
