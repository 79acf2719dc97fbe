// The game's start console. It stands in for Android and the Cocos engine: it starts the game as
// Android does under Robolectric (App, then the launcher LauncherEmptyActivity, then MainActivity),
// printing where a hidden value stops a step, then reads lines such as
//   CocosNativeCallAndroid.lottery_putString_lottery name ann
//   CocosNativeCallAndroid.lottery_getString_lottery name -
// calls that static method as the Cocos JS does (words converted to its parameter types, see
// GameStart.call), runs the main looper and prints the return value and the JS lines that the app
// sends back ([cocos] lines of the engine stand-in). Other lines: "push TYPE" delivers a push
// message, "testscreen" opens MergeCardTestActivity, "click ID" clicks a view of it by id name,
// "wait MS" runs the looper MS more milliseconds, "quit" ends.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zalmemex.cards.mergecard.App;
import com.zalmemex.cards.mergecard.LauncherEmptyActivity;
import com.zalmemex.cards.mergecard.MainActivity;
import com.zalmemex.cards.mergecard.MergeCardTestActivity;
import com.zalmemex.cards.mergecard.R;
import com.zalmemex.cards.mergecard.sdk.rename.MergeFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// App.onCreate stops at a hidden value, which Robolectric would report as a failed start:
// the console makes App itself below and prints where it stops.
@Config(application = Application.class)
public class ShellStart {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ShellStart.class);
        for (Failure f : r.getFailures()) {
            System.out.println("console failed: " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static void stopped(String step, Throwable t) {
        while ((t instanceof InvocationTargetException || t instanceof RuntimeException) && t.getCause() != null
                && t.getClass() != NullPointerException.class && t.getClass() != ClassCastException.class) {
            t = t.getCause();
        }
        String where = "";
        int frames = 0;
        for (StackTraceElement e : t.getStackTrace()) {
            if (frames < 2 && !e.getClassName().startsWith("android.") && !e.getClassName().startsWith("java")
                    && !e.getClassName().startsWith("org.robolectric") && !e.getClassName().startsWith("jdk.")
                    && !e.getClassName().startsWith("com.google.gson")) {
                where += (frames++ == 0 ? "" : ", called from ") + e;
            }
        }
        System.out.println("! " + step + " stopped: " + t + " at " + where);
    }

    @Test
    public void console() throws Exception {
        GameStart.PACKAGES.add(0, "com.zalmemex.cards.mergecard.sdk.own.protocol.");
        Application device = RuntimeEnvironment.getApplication();

        App app = new App();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, device);
        try {
            app.onCreate();
            System.out.println("App started");
        } catch (Throwable t) {
            stopped("App.onCreate", t);
        }

        Activity launcher = Robolectric.buildActivity(LauncherEmptyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("LauncherEmptyActivity started " + next.getComponent().getShortClassName()
                + (launcher.isFinishing() ? " and finished" : ""));
        try {
            Robolectric.buildActivity(MainActivity.class, next).setup();
            System.out.println("MainActivity started");
        } catch (Throwable t) {
            stopped("MainActivity.onCreate", t);
        }
        GameStart.runLooper(500);
        System.out.println("ready");

        Activity testScreen = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (line.equals("quit")) break;
                List<String> words = GameStart.split(line);
                String head = words.remove(0);
                if (head.equals("wait")) {
                    GameStart.runLooper(Long.parseLong(words.get(0)));
                } else if (head.equals("push")) {
                    MergeFirebaseMessagingService service = Robolectric.setupService(MergeFirebaseMessagingService.class);
                    service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", words.get(0))));
                    System.out.println("= notifications shown: " + shadowOf((android.app.NotificationManager)
                            device.getSystemService(Context.NOTIFICATION_SERVICE)).size());
                } else if (head.equals("testscreen")) {
                    testScreen = Robolectric.buildActivity(MergeCardTestActivity.class).setup().get();
                    System.out.println("= " + ((TextView) testScreen.findViewById(R.id.txtVib)).getText());
                } else if (head.equals("click")) {
                    View v = testScreen.findViewById(R.id.class.getField(words.get(0)).getInt(null));
                    v.performClick();
                    System.out.println("= " + ((TextView) testScreen.findViewById(R.id.txtVib)).getText()
                            + (testScreen.isFinishing() ? " (finished)" : ""));
                } else {
                    Object ret = GameStart.call(MainActivity.currentInstance, head, words);
                    System.out.println("= " + ret);
                    GameStart.runLooper(300);
                }
            } catch (Throwable t) {
                stopped(line, t);
            }
        }
    }
}
