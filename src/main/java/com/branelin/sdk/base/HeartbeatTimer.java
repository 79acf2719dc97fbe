/*
 * Runs onHeartbeat on the main thread through a Handler bound to the main looper. start posts the
 * first beat at once, and each later beat happens only if onHeartbeat calls scheduleNext, which
 * queues message 0 after the interval. stop clears the queue and the running flag, so a
 * scheduleNext arriving after stop queues nothing.
 */
package com.branelin.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Calls onHeartbeat on the main thread; subclasses call scheduleNext to queue the next beat.
 */
public abstract class HeartbeatTimer {
    private boolean running;
    private long intervalMillis;
    private HeartbeatHandler handler;

    HeartbeatTimer(int intervalSeconds) {
        // The product is computed in int; for example, 30 seconds gives 30000 ms.
        intervalMillis = intervalSeconds * 1000;
        handler = new HeartbeatHandler(this);
    }

    void scheduleNext() {
        if (!running) {
            return;
        }
        // Keeps at most one beat queued, so a late callback cannot start a second chain.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    public boolean start() {
        if (running) {
            return false;
        }
        running = true;
        // Clears anything left from an earlier run so that only the new first beat is pending.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
        return true;
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void onHeartbeat();

    private static class HeartbeatHandler extends Handler {

        /**
         * A weak reference, so the queued messages do not keep the timer alive; once the timer is
         * collected, the beats stop without error.
         */
        private WeakReference<HeartbeatTimer> owner;

        HeartbeatHandler(HeartbeatTimer timer) {
            super(Looper.getMainLooper());
            owner = new WeakReference<HeartbeatTimer>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            HeartbeatTimer timer = owner.get();
            if (timer != null) {
                timer.onHeartbeat();
            }
        }
    }
}
