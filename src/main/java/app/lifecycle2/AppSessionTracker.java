/*
 * Turns app start and end signals into debounced session events. scheduleAppEnd records the end
 * time and queues a delayed end task. notifyAppStart removes that task and reports a start only
 * when at least sessionTimeoutMs has passed since the last end. The default listener logs, sends
 * game_start or game_end through JMData and starts or stops the heartbeat, and setListener
 * replaces it.
 */
package app.lifecycle2;

import com.base.log.HeartBeatHandler;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.base.log.JMData;

public class AppSessionTracker {

    private Runnable pendingEndTask = null;
    /**
     * Zero until the first end, so the first notifyAppStart sees a huge gap and always reports a
     * start.
     */
    private long lastEndTime = 0;
    /**
     * In milliseconds, used as both the end-task delay and the new-session gap; e.g. end at t,
     * start at t+300 is a resume, start at t+700 is new.
     */
    private int sessionTimeoutMs = 600;

    interface AppStateListener {
        void onAppStart();

        void onAppEnd();
    }

    AppStateListener listener = new AppStateListener() {
        @Override
        public void onAppStart() {
            LogUtil.d("XXLOG: onAppStart");
            JMData.onEvent("game_start",null);
            HeartBeatHandler.getInstance().startHeartBeat();
        }

        @Override
        public void onAppEnd() {
            LogUtil.d("XXLOG: onAppEnd");
            JMData.onEvent("game_end",null);
            HeartBeatHandler.getInstance().stopHeartBeat();
        }

    };

    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }

    public void notifyAppStart() {
        if (pendingEndTask != null) {
            ThreadUtil.removeCallbackOnMain(pendingEndTask);
        }
        long currTime = System.currentTimeMillis();

        // A start within the timeout after an end only cancels the pending end.
        boolean isNewSession = (currTime - lastEndTime) >= sessionTimeoutMs;
        if (isNewSession) {
            if (listener != null) {
                listener.onAppStart();
            }
        }
    }

    public void scheduleAppEnd() {
        // Stamped here so the next notifyAppStart measures its gap from this call.
        lastEndTime = System.currentTimeMillis();

        pendingEndTask = new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppEnd();
                }
            }
        };
        ThreadUtil.runOnMainThread(pendingEndTask,
                sessionTimeoutMs);
    }
}
