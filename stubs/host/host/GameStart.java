// The start console. It stands in for the game engine (Cocos or Unity) and for the Android
// device: it starts the stand-in back end, starts the app under Robolectric (the manifest, its
// SDKInitProvider, a plain android.app.Application in place of the game's App, and the engine
// activity com.mopub.AppActivity), plays Unity's part where C# would, then reads lines such as
//   MopubCocosPlugin.loginWithDevice
//   BranelinUnityPlugin.init 1.0
// from standard input, calls that static method with the words converted to its parameter types
// (Activity/Context parameters get the engine activity), runs the main looper and prints the
// return value and every reply the engine receives ([unity] / [cocos] lines of the stand-ins).
// Other lines: "wait MS" runs the looper (and the app's clock) MS more milliseconds, "skip MS"
// moves the app's clock MS ahead at once (timers such as the heartbeat fire), "log on|off" shows
// the app's Android log, "events" lists the events the stand-in's log endpoint received and the
// size of the app's upload queue and the ad server's auction notices, "pause" /
// "resume" move the engine activity through its lifecycle, "screen" prints the views of the app's
// screen opened last (by host.SignInScreens.answer), "click ID [N]" clicks its view with that id
// name (or that view's child N), "set Class.field value" sets a static field as the game would
// (RatingActivity.enableRating), "quit" ends.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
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
import java.util.HashMap;
import java.util.Map;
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
    public static ActivityController<? extends Activity> engine;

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
        if (Boolean.getBoolean("console.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("back end on port " + startStandInServer());
    }

    /**
     * Starts backend.StandInServer on the port that the asset sdkinfo.res names (PORT), so that
     * the app's own setting points it at this machine.
     */
    public static int startStandInServer() throws Exception {
        // The port may still be held by another run on this machine for a moment.
        for (int attempt = 1; ; attempt++) {
            try {
                return backend.StandInServer.start(PORT);
            } catch (IllegalStateException e) {
                if (attempt == 60) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** The port of the hosts in src/main/assets/sdkinfo.res. */
    public static final int PORT = 18765;

    /**
     * Starts the app's manifest provider as Android does at process start (this Robolectric
     * set-up creates the Application but no providers).
     */
    @SuppressWarnings("unchecked")
    public static void startProcess() {
        if (processOf == org.robolectric.RuntimeEnvironment.getApplication()) return;
        processOf = org.robolectric.RuntimeEnvironment.getApplication();
        // Looked up by name so that the console still builds while parts of the app don't.
        Class<?> provider = optionalClass("com.branelin.sdk.base.SDKInitProvider");
        if (provider != null) {
            Robolectric.setupContentProvider((Class<android.content.ContentProvider>) provider,
                    "com.zalmemex.cards.mergecard.SDKInitProvider");
        }
        try {
            runLooper(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static Application processOf;

    /**
     * Creates the engine activity (after the process start, if not yet) and hands it to the
     * plug-ins as the engines do.
     */
    @SuppressWarnings("unchecked")
    public static Activity startEngine() {
        startProcess();
        Class<Activity> cls = (Class<Activity>) optionalClass("com.mopub.AppActivity");
        if (cls == null) cls = (Class<Activity>) (Class<?>) org.cocos2dx.lib.Cocos2dxActivity.class;
        engine = Robolectric.buildActivity(cls).setup();
        Activity a = engine.get();
        // Unity's C# side sets these before its first call.
        for (String plugin : new String[]{"com.mopub.MopubUnityPlugin", "com.branelin.BranelinUnityPlugin"}) {
            setStatic(plugin, "mActivity", a);
            setStatic(plugin, "mContext", a);
        }
        return a;
    }

    static Class<?> optionalClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("(not in this build: " + name + ")");
            return null;
        }
    }

    static void setStatic(String className, String field, Object value) {
        Class<?> c = optionalClass(className);
        if (c == null) return;
        try {
            c.getField(field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void console() throws Exception {
        startProcess();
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
                } else if (head.equals("events")) {
                    synchronized (backend.StandInServer.logEvents) {
                        for (JSONObject e : backend.StandInServer.logEvents) {
                            System.out.println("[log endpoint] " + e.getJSONObject("event").optString("ev"));
                        }
                    }
                    System.out.println("[queue] " + store.EventStore.getInstance().count() + " events not yet uploaded");
                    System.out.println("[ad server] auction notices " + backend.AdRoutes.auctionNotices);
                } else if (head.equals("log")) {
                    org.robolectric.shadows.ShadowLog.stream = words.get(0).equals("on") ? System.out : null;
                } else if (head.equals("skip")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words.get(0))));
                    runLooper(defaultWaitMs);
                } else if (head.equals("set")) {
                    int dot = words.get(0).lastIndexOf('.');
                    java.lang.reflect.Field f = findClass(words.get(0).substring(0, dot)).getField(words.get(0).substring(dot + 1));
                    f.set(null, convert(f.getType(), words.get(1)));
                } else if (head.equals("screen")) {
                    System.out.println("[screen] " + SignInScreens.last.getClass().getName());
                    dump(SignInScreens.last.getWindow().getDecorView(), "  ");
                } else if (head.equals("click")) {
                    Activity screen = SignInScreens.last;
                    View v = screen.findViewById(screen.getResources().getIdentifier(words.get(0), "id", screen.getPackageName()));
                    (words.size() > 1 ? ((ViewGroup) v).getChildAt(Integer.parseInt(words.get(1))) : v).performClick();
                    runLooper(defaultWaitMs);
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

    /** Prints the view tree: class, id name, text or page, and whether it is hidden. */
    static void dump(View v, String indent) {
        String id = "";
        try {
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException notAResource) {
        }
        String content = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + ((WebView) v).getUrl() : "";
        System.out.println("[screen] " + indent + v.getClass().getSimpleName() + id + content + (v.isShown() ? "" : " (hidden)"));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /**
     * Calls Class.method with the words as arguments: the first static overload whose parameters
     * the words convert to.
     */
    public static Object call(Context activity, String target, List<String> words) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> c = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] types = m.getParameterTypes();
            if (countWords(types) != words.size()) continue;
            Object[] args = new Object[types.length];
            try {
                int w = 0;
                for (int i = 0; i < types.length; i++) {
                    args[i] = Context.class.isAssignableFrom(types[i]) ? activity : convert(types[i], words.get(w++));
                }
            } catch (RuntimeException e) {
                continue;
            }
            return m.invoke(null, args);
        }
        throw new NoSuchMethodException(target + " with " + words.size() + " arguments");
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
        if (t == boolean.class || t == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.parseBoolean(s);
        }
        if (t == Map.class) {
            try {
                JSONObject json = new JSONObject(s);
                Map<String, String> map = new HashMap<>();
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    map.put(k, json.getString(k));
                }
                return map;
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("can't make a " + t.getName() + " from " + s);
    }

    /** Words split at spaces; a 'single' or "double" quoted word may hold spaces (and the other quote). */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char ch : line.toCharArray()) {
            if (quote == 0 && (ch == '"' || ch == '\'')) {
                quote = ch;
                any = true;
            } else if (ch == quote) {
                quote = 0;
            } else if (ch == ' ' && quote == 0) {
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
