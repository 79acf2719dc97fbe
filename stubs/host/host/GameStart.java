// The start console. It stands in for the game engine (Cocos or Unity) and for the Android
// device: it starts the stand-in back end, starts the app under Robolectric (the manifest, its
// SDKInitProvider, a plain android.app.Application in place of the game's App, and the engine
// activity com.mopub.AppActivity), plays Unity's part where C# would, then reads lines such as
//   MopubCocosPlugin.loginWithDevice
//   BranelinUnityPlugin.init 1.0
// from standard input, calls that static method with the words converted to its parameter types
// (Activity/Context parameters get the engine activity), runs the main looper and prints the
// return value and every reply the engine receives ([unity] / [cocos] lines of the stand-ins).
// Other lines: "wait MS" runs the looper (and the app's clock) MS more milliseconds, "pause" /
// "resume" move the engine activity through its lifecycle, "quit" ends.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameStart {

    /** Packages searched for a short class name, in this order. */
    public static final List<String> PACKAGES = new ArrayList<>();
    static {
        PACKAGES.add("com.mopub.");
        PACKAGES.add("com.branelin.");
        PACKAGES.add("com.branelin.core.");
    }

    static long defaultWaitMs = 3000;
    static ActivityController<com.mopub.AppActivity> engine;

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(GameStart.class);
        for (Failure f : r.getFailures()) {
            System.out.println("console failed: " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Starts the stand-in back end before the app (and its provider) starts. */
    @BeforeClass
    public static void startBackEnd() throws Exception {
        System.out.println("back end on port " + startStandInServer());
    }

    /**
     * Starts backend.StandInServer on the port that the asset sdkinfo.res names (PORT), so that
     * the app's own setting points it at this machine.
     */
    public static int startStandInServer() throws Exception {
        System.setProperty("standin.port", String.valueOf(PORT));
        Class<?> c = Class.forName("backend.StandInServer");
        try {
            return (Integer) c.getMethod("start", int.class).invoke(null, PORT);
        } catch (NoSuchMethodException e) {
            return (Integer) c.getMethod("start").invoke(null);
        }
    }

    /** The port of the hosts in src/main/assets/sdkinfo.res. */
    public static final int PORT = 18765;

    /** Creates the engine activity and hands it to the plug-ins as the engines do. */
    public static Activity startEngine() {
        engine = Robolectric.buildActivity(com.mopub.AppActivity.class).setup();
        Activity a = engine.get();
        // Unity's C# side sets these before its first call.
        com.mopub.MopubUnityPlugin.mActivity = a;
        com.mopub.MopubUnityPlugin.mContext = a;
        com.branelin.BranelinUnityPlugin.mActivity = a;
        com.branelin.BranelinUnityPlugin.mContext = a;
        return a;
    }

    @Test
    public void console() throws Exception {
        Activity activity = startEngine();
        runLooper(defaultWaitMs);
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (line.equals("quit")) break;
                List<String> words = split(line);
                String head = words.remove(0);
                if (head.equals("wait")) {
                    runLooper(Long.parseLong(words.get(0)));
                } else if (head.equals("pause")) {
                    engine.pause();
                    runLooper(defaultWaitMs);
                } else if (head.equals("resume")) {
                    engine.resume();
                    runLooper(defaultWaitMs);
                } else {
                    Object ret = call(activity, head, words);
                    System.out.println("= " + ret);
                    runLooper(defaultWaitMs);
                }
            } catch (Throwable t) {
                Throwable c = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("! " + c);
            }
        }
    }

    /** Calls Class.method with the words as arguments. */
    public static Object call(Context activity, String target, List<String> words) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> c = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        Method chosen = null;
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
            if (countWords(m.getParameterTypes()) == words.size()) {
                chosen = m;
                break;
            }
        }
        if (chosen == null) throw new NoSuchMethodException(target + " with " + words.size() + " arguments");
        Class<?>[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        int w = 0;
        for (int i = 0; i < types.length; i++) {
            args[i] = Context.class.isAssignableFrom(types[i]) ? activity : convert(types[i], words.get(w++));
        }
        return chosen.invoke(null, args);
    }

    static int countWords(Class<?>[] types) {
        int n = 0;
        for (Class<?> t : types) if (!Context.class.isAssignableFrom(t)) n++;
        return n;
    }

    static Class<?> findClass(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return Class.forName(name);
    }

    static Object convert(Class<?> t, String s) {
        if (s.equals("null")) return null;
        if (t == String.class) return s;
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        throw new IllegalArgumentException("can't make a " + t.getName() + " from " + s);
    }

    /** Words split at spaces; "double quoted" words may hold spaces. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false, any = false;
        for (char ch : line.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
                any = true;
            } else if (ch == ' ' && !quoted) {
                if (any) out.add(b.toString());
                b.setLength(0);
                any = false;
            } else {
                b.append(ch);
                any = true;
            }
        }
        if (any) out.add(b.toString());
        return out;
    }

    /**
     * Runs the main looper for ms of real time, moving the app's clock with it, so replies from
     * the back end (posted from network threads) and delayed posts arrive.
     */
    public static void runLooper(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }
}
