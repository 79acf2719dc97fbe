package core;

import android.app.Application;

import com.branelin.BranelinAnalysisSDK;
import com.branelin.BranelinUnityPlugin;
import com.branelin.sdk.commond.task.AppInitTask;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubUnityPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import app.loghost.HostManager;
import backend.StandInServer;
import host.GameStart;
import store.EventStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core jobs as the start console runs them: the app under Robolectric with its manifest
 * provider, the engine activity, the plug-ins' static calls, the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreJobsTest {
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private PrintStream original;

    @BeforeClass
    public static void backEnd() throws Exception {
        GameStart.startStandInServer();
    }

    @Before
    public void tee() throws Exception {
        original = System.out;
        final PrintStream o = original;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                captured.write(b);
                o.write(b);
            }
        }, true));
        GameStart.startProcess();
    }

    @After
    public void untee() {
        System.setOut(original);
    }

    private void waitForOutput(String text) throws Exception {
        for (int i = 0; i < 100 && !captured.toString().contains(text); i++) {
            GameStart.runLooper(100);
        }
        assertTrue("engine never received " + text, captured.toString().contains(text));
    }

    /** Moves the app clock past the upload interval until the event named ev reached the back end. */
    private JSONObject uploaded(String ev) throws Exception {
        // Robolectric clears the main looper between tests while the SDK's statics live on, so
        // the upload timer is re-armed here, through the SDK's own setting.
        com.base.log.JMData.setStableUploadInterval(30 * 1000);
        for (int i = 0; i < 50; i++) {
            synchronized (StandInServer.logEvents) {
                for (JSONObject e : StandInServer.logEvents) {
                    if (ev.equals(e.getJSONObject("event").optString("ev"))) {
                        return e.getJSONObject("event");
                    }
                }
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            GameStart.runLooper(200);
        }
        throw new AssertionError(ev + " never reached the log endpoint");
    }

    private static int queued(String ev) throws Exception {
        int n = 0;
        for (com.base.log.comman.Event e : EventStore.getInstance().getEvents()) {
            if (ev.equals(e.getData().optString("ev"))) n++;
        }
        return n;
    }

    // the provider read the asset's hosts and ran appInit.
    @Test
    public void processStartInitsTheSdkOnTheAssetsHosts() {
        assertTrue(AppInitTask.isInitialized());
        assertEquals("http://127.0.0.1:" + GameStart.PORT + "/clientlog/light_client_log", HostManager.getLogUrl());
    }

    // each plug-in's init replies sdkInitSuccess; exitGame finishes the activity; getters answer.
    @Test
    public void pluginsInitExitAndGetters() throws Exception {
        android.app.Activity activity = GameStart.startEngine();
        MopubCocosPlugin.init("1.0");
        waitForOutput("[cocos] MopubCocosPlugin.callBackToCocos(\"sdkInitSuccess\",\"success\")");
        BranelinUnityPlugin.init("1.0");
        waitForOutput("[unity] BranelinManager.sdkInitSuccess(success)");
        MopubUnityPlugin.init("1.0");
        waitForOutput("[unity] MopubManager.sdkInitSuccess(success)");

        assertEquals("GOOGLE_PLAY", MopubCocosPlugin.getAppDistributor());
        assertNotNull(MopubUnityPlugin.getPuid());
        MopubUnityPlugin.exitGame();
        GameStart.runLooper(300);
        assertTrue(activity.isFinishing());
    }

    // a game event, the player info and a session end reach the log endpoint and leave the queue.
    @Test
    public void gameEventAndSessionEndAreUploaded() throws Exception {
        GameStart.startEngine();
        MopubCocosPlugin.logCustomEvent("core_test_event", "{\"k\":\"v\"}");
        MopubCocosPlugin.logStartLevel("7");
        MopubCocosPlugin.logPlayerInfo("p1", "Ann", 3, "s1", "Server 1");
        GameStart.engine.pause();
        GameStart.runLooper(100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));

        assertNotNull(uploaded("core_test_event"));
        assertNotNull(uploaded("game_end"));
        JSONObject player = uploaded("playerInfoUpload");
        assertEquals("Ann/p1/Server 1/s1", player.getString("characterName") + "/" + player.getString("characterID")
                + "/" + player.getString("serverName") + "/" + player.getString("serverID"));
        GameStart.runLooper(300);
        assertEquals(0, queued("core_test_event"));
        assertEquals(0, queued("game_end"));
    }

    // no chat link is configured (nothing sets one), so both opens fail; WhatsApp's failure
    // is logged.
    @Test
    public void socialOpensFailWithoutConfiguredLinks() throws Exception {
        android.app.Activity activity = GameStart.startEngine();
        assertEquals(false, MopubCocosPlugin.openJoinChatGroup());
        assertEquals(false, MopubCocosPlugin.openJoinWhatsappChatting());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertNotNull(uploaded("OpenWhatsappFailed"));
    }

    // the light analytics SDK's events go out through the same log.
    @Test
    public void analyticsSdkEventIsUploaded() throws Exception {
        BranelinAnalysisSDK.onCreate(GameStart.startEngine());
        BranelinAnalysisSDK.init("google", "sub1", "app1", "key1");
        Map<String, String> params = new HashMap<>();
        params.put("p", "1");
        BranelinAnalysisSDK.logCustomEvent("core_light_event", params);
        assertEquals("sub1", uploaded("core_light_event").optString("subChannel"));
    }
}
