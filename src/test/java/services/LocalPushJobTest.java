package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * local push: a message with a delay in seconds is posted; one whose delay is no number is
 * refused, as the manager refuses a message without date, hour and minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalPushJobTest {

    @Test
    public void delayedMessageIsPostedAndBadDelayRefused() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        assertFalse(BranelinSDKPushManager.getInstance().addLocalNotification(context,
                new BranelinSDKLocalMsg("1", "Energy full", "Come back", "", "soon")));
        assertEquals(0, shadowOf(nm).size());

        assertTrue(BranelinSDKPushManager.getInstance().addLocalNotification(context,
                new BranelinSDKLocalMsg("2", "Energy full", "Come back", "", "3600")));
        assertEquals("Energy full", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
