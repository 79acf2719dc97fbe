/*
 * Checks HeartBeatHandler's schedule by advancing the main looper to 100 ms before and 100 ms
 * after each expected beat and reading intervalIndex at both points. It then checks that message
 * 0x13 stays pending through the 60 s phase.
 */
package com.base.log;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online-time heartbeat beats after 10, 20 and 30 s, then every 60 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartBeatTimingTest {

    @Test
    public void beatsAt10Then20Then30ThenEvery60Seconds() {
        HeartBeatHandler h = new HeartBeatHandler(Looper.getMainLooper());
        h.startHeartBeat();
        long[] intervals = {10, 20, 30};
        long since = 0; // ms passed since the last beat
        for (int i = 0; i < intervals.length; i++) {
            // The wait is measured from the previous probe, which sits 100 ms past the last beat:
            // the first wait is 10000 - 100 - 0 = 9900 ms, the second 20000 - 100 - 100 = 19800
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intervals[i] * 1000 - 100 - since));
            assertEquals(i, h.intervalIndex);
            // 200 ms carries the clock from 100 ms before the beat to 100 ms after it, so the
            // index must have moved on by exactly one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(i + 1, h.intervalIndex);
            since = 100;
        }
        assertTrue(h.hasMessages(0x13));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(h.hasMessages(0x13));
        // A null token removes every callback and message of this handler, so no heartbeat stays
        // queued after the checks.
        h.removeCallbacksAndMessages(null);
    }
}
