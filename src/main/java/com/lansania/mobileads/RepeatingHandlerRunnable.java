/*
 * Runs doWork repeatedly on the given Handler's thread by reposting itself after each run. The
 * running flag gates every run, and stop clears it and removes any pending post to end the loop.
 */
package com.lansania.mobileads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lansania.common.Preconditions;
import com.lansania.common.VisibleForTesting;

/**
 * @hide
 */
abstract public class RepeatingHandlerRunnable implements Runnable {
    @NonNull protected final Handler handler;
    private volatile boolean running;
    protected volatile long intervalMillis;

    public RepeatingHandlerRunnable(@NonNull final Handler handler) {
        Preconditions.checkNotNull(handler);
        this.handler = handler;
    }

    abstract public void doWork();

    /**
     * Visible for testing
     */
    @Deprecated
    @VisibleForTesting
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }

        doWork();

        // The delay counts from the end of doWork, so the real period is intervalMillis plus the
        // time doWork takes.
        handler.postDelayed(this, intervalMillis);
    }

    /**
     * Calling this while already running only updates the interval, which applies from the next
     * repost. No second post is made, so the loop never runs twice.
     */
    public void startRepeating(final long intervalMillis) {
        Preconditions.checkArgument(intervalMillis > 0, "intervalMillis must be" +
                " greater than 0. Saw: %d", intervalMillis);
        this.intervalMillis = intervalMillis;

        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
