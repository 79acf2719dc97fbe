/*
 * Drives AppSessionTracker directly and counts its listener callbacks in two fields, so the test
 * can check how a delayed end from scheduleAppEnd and a later notifyAppStart interact. Idle time
 * on Robolectric's paused main looper moves the delayed end forward. A wall-clock sleep comes
 * before the final restart check.
 */
package app.lifecycle2;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Session timing (JMData.onPause/onResume reach AppSessionTracker): a pause ends the session
 * after 600 ms unless a resume comes first; a resume after the grace starts a new session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTimingTest {
    /**
     * Counters bumped only by the listener; each test instance starts them at zero.
     */
    int starts, ends;

    /**
     * Builds a fresh tracker whose listener does nothing but increment starts or ends, so the
     * assertions count callbacks exactly.
     */
    private AppSessionTracker tracker() {
        AppSessionTracker t = new AppSessionTracker();
        t.setListener(new AppSessionTracker.AppStateListener() {
            @Override
            public void onAppStart() {
                starts++;
            }

            @Override
            public void onAppEnd() {
                ends++;
            }
        });
        return t;
    }

    @Test
    public void resumeWithinGraceKeepsTheSessionAndALaterOneStartsANewOne() throws Exception {
        AppSessionTracker t = tracker();
        t.notifyAppStart();
        t.scheduleAppEnd();
        // 300 ms of looper time is under the 600 ms grace, so the pending end has not fired when
        // the resume arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A resume inside the grace must neither raise a second onAppStart nor let the pending end
        // run, which the 2 s idle then confirms with ends still 0.
        t.notifyAppStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, starts);
        assertEquals(0, ends);

        t.scheduleAppEnd();
        // Exactly 600 ms of idle is enough for the scheduled end to run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, ends);
        // A real sleep of 650 ms, longer than the 600 ms grace, comes before the next start, which
        // must then count as a new session.
        Thread.sleep(650);
        t.notifyAppStart();
        assertEquals(2, starts);
    }
}
