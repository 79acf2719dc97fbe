/*
 * Older form of the heartbeat timer that reports through HeartBeatTask.sendHeartBeat. On each tick
 * it reports the milliseconds elapsed since the previous tick and records the server time from a
 * successful reply.
 */
package com.branelin.sdk.base;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.HeartBeatTask;

@Deprecated
public class LegacyAddictionPrevention extends HeartbeatTimer {

    private long lastTickMillis;
    private long serverTime;

    public LegacyAddictionPrevention(int intervalSeconds) {
        super(intervalSeconds);
    }

    @Override
    protected void onHeartbeat() {
        long newTick = System.currentTimeMillis();
        // On the first beat after start the delta is near 0; after that it is about the interval
        // plus the previous request's time, because of the reschedule below.
        long delta = newTick - lastTickMillis;
        lastTickMillis = newTick;
        LogUtil.d("AddictionPrevention---handle heart beat:" + delta);

        new HeartBeatTask().sendHeartBeat(delta, new HeartBeatTask.HeartBeatCallback() {
            @Override
            public void onHeartBeat(long serverTime) {
                LegacyAddictionPrevention.this.serverTime = serverTime;
                // The next beat is queued only from these callbacks, so a request that never calls
                // back ends the chain.
                scheduleNext();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                scheduleNext();
            }
        });
    }

    @Override
    public boolean start() {
        // The tick clock resets only on a real start; a second start while running returns false.
        boolean ret = super.start();
        if (ret) {
            LogUtil.d("AddictionPrevention---start loop");
            lastTickMillis = System.currentTimeMillis();
        }
        return ret;
    }

    public long getServerTime() {
        return serverTime;
    }

}
