/*
 * Covers the play-time and identity features reached through the game-engine plug-in, after a
 * device sign-in against the local server that both tests repeat. One test starts the heartbeat
 * and waits for the total online time to become positive. It then moves the looper clock a minute
 * ahead and waits for the total to rise. The other test redirects standard output and reads the
 * plug-in's printed messages to follow an ID card from unverified to verified, then checks the
 * paid amount.
 */
package services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.branelin.BraneLinSDK;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.GameStart;

/**
 * prevention: the plug-in's openPrevention starts the heartbeat, and the total played time the
 * stand-in keeps for the signed-in player grows from one beat to the next; id card: info, verify
 * and paid amount as the Unity plug-in asks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreventionJobTest {

    /**
     * Starts the server and the engine, points the plug-in at the engine activity, and pumps the
     * looper up to 200 × 50 ms for the sign-in success reply. A missing reply does not fail here;
     * the later assertions fail instead.
     */
    private void signIn() throws Exception {
        GameStart.startStandInServer();
        Activity game = GameStart.startEngine();
        MopubCocosPlugin.mActivity = game;
        final List<String> replies = new ArrayList<>();
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String index, String result) {
                replies.add(index);
            }
        });
        MopubCocosPlugin.init("1");
        MopubCocosPlugin.loginWithDevice();
        for (int i = 0; i < 200 && !replies.contains("sdkLoginDeviceSuccess"); i++) GameStart.runLooper(50);
    }

    @Test
    public void heartbeatMakesTheTotalTimeGrow() throws Exception {
        signIn();
        MopubUnityPlugin.openPrevention();
        BranelinSDKAddictionPreventionManager manager = BranelinSDKAddictionPreventionManager.getInstance();
        // Zero means no beat has been answered yet, so the loop waits for the first one.
        for (int i = 0; i < 200 && manager.getTotalOnlineTime() == 0; i++) GameStart.runLooper(50);
        long first = manager.getTotalOnlineTime();
        assertTrue("first beat " + first, first > 0);

        // The short sleep lets wall-clock time pass too; idleFor then moves the looper clock a
        // minute so that timers posted with delays up to that long run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Waits until the total differs from the first reading; one more answered beat is enough.
        for (int i = 0; i < 200 && manager.getTotalOnlineTime() == first; i++) GameStart.runLooper(50);
        assertTrue(manager.getTotalOnlineTime() + " after " + first, manager.getTotalOnlineTime() > first);
    }

    /** Runs the app until Unity gets a message that starts with text; returns it. */
    private static String unity(ByteArrayOutputStream out, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            GameStart.runLooper(50);
            // Every round rescans all captured output, because the awaited line may sit behind
            // others.
            for (String line : out.toString("UTF-8").split("\n")) {
                if (line.startsWith("[unity] MopubManager." + text)) {
                    // Clearing after a match stops an old line from satisfying the next search;
                    // "fetchIdCardInfo" is also a prefix of a fetchIdCardInfoSuccess line.
                    out.reset();
                    return line;
                }
            }
        }
        // After about ten seconds without a match, the error shows all the output gathered.
        throw new AssertionError("no " + text + " in " + out);
    }

    @Test
    public void idCardAnswersFollowTheVerifiedCard() throws Exception {
        signIn();
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush with UTF-8 matches the decoding in unity, and each line reaches the buffer as
        // it is printed.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            MopubUnityPlugin.fetchIdCardInfo();
            // Before any verification, the info request is answered with a failure message.
            assertTrue(unity(out, "fetchIdCardInfo").contains("Failed"));
            MopubUnityPlugin.verifyIdCard("Li Lei", "11010519491231002X");
            unity(out, "verifyIdCardSuccess");
            MopubUnityPlugin.fetchIdCardInfo();
            assertTrue(unity(out, "fetchIdCardInfoSuccess").contains("19491231"));
            MopubUnityPlugin.fetchPaidAmount();
            assertTrue(unity(out, "fetchPaidAmountSuccess").contains("0.00"));
        } finally {
            // Restoring the original stream in finally keeps later output on the console even when
            // an assertion fails.
            System.setOut(original);
        }
    }
}
