/*
 * Runs on the main looper and reports growing online time through EventTracker.trackOnlineTime.
 * Each tick adds the current interval's seconds to the running total and reports the new total.
 * The next interval then moves through 10, 20, 30 and 60 seconds and stays at 60. stopHeartBeat
 * and startHeartBeat pause and resume the countdown, keeping the delay that was left.
 */
package com.base.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.util.LogUtil;

public class HeartBeatHandler extends Handler {

    private static String TAG = "XXLOG";

    private static final int MSG_HEARTBEAT = 0x13;
    private static HeartBeatHandler INSTANCE = new HeartBeatHandler(Looper.getMainLooper());

    public static HeartBeatHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Values are in seconds; each delay is value * 1000 ms, so 10 gives 10000 ms.
     */
    private final int[] INTERVALS_SECONDS = {
            10, 20, 30, 60
    };

    int intervalIndex = 0;
    int maxIndex = INTERVALS_SECONDS.length - 1;

    private long nextDelayMs = INTERVALS_SECONDS[0] * 1000;
    private long lastTick = 0;
    private long totalDuration = 0;

    HeartBeatHandler(Looper looper) {
        super(looper);
    }

    public void startHeartBeat() {
        lastTick = System.currentTimeMillis();
        sendEmptyMessageDelayed(MSG_HEARTBEAT, nextDelayMs);

        LogUtil.d(TAG + "onReStartHeartBeat");
        LogUtil.d(TAG + "onReStartHeartBeat--nextTimeHeartSeconds: " + nextDelayMs);
    }

    public void stopHeartBeat() {
        removeMessages(MSG_HEARTBEAT);
        //时间间隔，统计
        long useHeartMs = System.currentTimeMillis() - lastTick;
        // For example, stopping 4000 ms into a 10000 ms wait leaves nextDelayMs at 6000, which
        // startHeartBeat then uses.
        nextDelayMs -= useHeartMs; //更新剩余心跳时间
        LogUtil.d(TAG + "onStopHeartBeat");
        LogUtil.d(TAG + "useHeartSeconds: " + useHeartMs);
        LogUtil.d(TAG + "nextTimeHeartSeconds: " + nextDelayMs);
    }

    @Override
    public void handleMessage(Message message) {
        //心跳到时，累计在线时长并上报
        totalDuration += (long) INTERVALS_SECONDS[intervalIndex];
        LogUtil.d(TAG + "durtaion: " + totalDuration);
        LogUtil.d(TAG + "curPos: " + intervalIndex);
        EventTracker.getInstance().trackOnlineTime(totalDuration);

        lastTick = System.currentTimeMillis();

        // The index stops at maxIndex (3), so every interval after the fourth is 60 seconds.
        if (intervalIndex < maxIndex) {
            intervalIndex++;
        }
        nextDelayMs = INTERVALS_SECONDS[intervalIndex] * 1000;
        sendEmptyMessageDelayed(MSG_HEARTBEAT, nextDelayMs);
        super.handleMessage(message);
    }
}
