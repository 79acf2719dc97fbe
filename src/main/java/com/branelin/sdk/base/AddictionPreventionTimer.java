/*
 * Sends a heartbeat report on every timer tick with the milliseconds elapsed since the previous
 * tick, and keeps the server time from the last successful reply. The next tick is queued only
 * after the report succeeds or fails, so the real period is the interval plus the request time.
 */
package com.branelin.sdk.base;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.HeartBeatTask2;

/**
 * 防沉迷的检测的更新版本
 */
public class AddictionPreventionTimer extends HeartbeatTimer {

    private long lastTickMillis;
    private long serverTime;

    public AddictionPreventionTimer(int intervalSeconds) {
        super(intervalSeconds);
    }

    @Override
    protected void onHeartbeat() {
        long newTick = System.currentTimeMillis();
        // When start was called on the main thread, the first beat runs after start has set
        // lastTickMillis, so the first delta is near 0. With an interval of 60 seconds, later
        // deltas are about 60000 plus the request time.
        long delta = newTick - lastTickMillis;
        lastTickMillis = newTick;
        LogUtil.d("AddictionPrevention---handle heart beat:" + delta);

        new HeartBeatTask2().reportHeartBeat(delta, new HeartBeatTask2.HeartBeatCallback() {
            @Override
            public void onHeartBeat(long serverTime) {
                AddictionPreventionTimer.this.serverTime = serverTime;
                scheduleNext();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // The chain continues even on failure, and the elapsed time is still counted in
                // the next delta.
                scheduleNext();
            }
        });
    }

    @Override
    public boolean start() {
        boolean ret = super.start();
        if (ret) {
            lastTickMillis = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * Stays 0 until the first successful reply.
     */
    public long getServerTime() {
        return serverTime;
    }

}
