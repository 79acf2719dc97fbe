// The user's part at the sign-in stand-ins' screens (part of the start's host). The Google and
// Facebook stand-ins start their sign-in screen for a result, and the WeChat stand-in, playing the
// WeChat app, starts the game's wxapi activities; Robolectric only records such starts.
// answer(activity) signs in at each pending screen (the result is the screen's own intent, as the
// stand-ins read it) and creates each started activity of the app; cancel(activity) backs out of
// the pending screens. From the console: "host.SignInScreens.answer" or "host.SignInScreens.cancel".
package host;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class SignInScreens {
    /** The app's activity created last (what the console's "screen" and "click" use). */
    public static Activity last;

    public static int answer(Activity activity) throws Exception {
        return handle(activity, Activity.RESULT_OK);
    }

    public static int cancel(Activity activity) throws Exception {
        return handle(activity, Activity.RESULT_CANCELED);
    }

    static int handle(Activity activity, int resultCode) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        int n = 0;
        ShadowActivity.IntentForResult screen;
        while ((screen = shadow.getNextStartedActivityForResult()) != null) {
            shadow.receiveResult(screen.intent, resultCode, resultCode == Activity.RESULT_OK ? screen.intent : null);
            n++;
        }
        // Robolectric hands back the latest start first: the screens are created in start order
        java.util.LinkedList<Intent> starts = new java.util.LinkedList<>();
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            starts.addFirst(started);
        }
        for (Intent intent : starts) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                last = Robolectric.buildActivity(c, intent).setup().get();
                n++;
            }
        }
        return n;
    }
}
