/*
 * Tests the shell's rules that need an activity, using a plain Activity handed to
 * GameSdkConfig.init in setUp after startApp has reset the statics. Update targets resolve against
 * activities registered in Robolectric's shadow package manager. The share cooldown is timed on
 * the paused main looper. Error reporting is checked through MobclickAgent.errors.
 */
package com.zalmemex.cards.mergecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;
import com.zalmemex.cards.mergecard.sdk.game.SdkUtils;
import com.zalmemex.cards.mergecard.sdk.own.protocol.CocosNativeCallAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import app.install.ShareHelper;
import app.lifecycle.MainController;

/**
 * The shell's own rules, with the activity that MainActivity.onCreate would have handed on
 * (it stops before that step, see ShellJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellRulesTest {

    /**
     * Plain Activity given to GameSdkConfig; activities it starts and its package queries go
     * through its shadow.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkConfig.init(activity);
    }

    /**
     * Calls SdkUtils.update, idles the main looper so any posted launch runs, then pops the next
     * activity started from the test activity (null if none).
     */
    private Intent updateTo(String json) {
        SdkUtils.update(json);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a resolvable activity pkg/pkg.Main with one intent filter. The data scheme is
     * added only when given, so the launcher entry carries no data and the store entry matches
     * market: URIs.
     */
    private ComponentName addActivity(String pkg, String action, String category, String scheme) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        try {
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception; wrapping it in
            // AssertionError fails the test right here.
            throw new AssertionError(e);
        }
        return component;
    }

    @Test
    public void updateOpensInstalledTargetElseItsUrlElseItsStorePage() {
        // When the target is installed, its launch intent wins even though a url is also given.
        ComponentName game = addActivity("com.other.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertEquals(game, updateTo("{\"packageName\":\"com.other.game\",\"url\":\"https://x.test/a.apk\"}").getComponent());

        // When the target is not installed but has a url, the url is opened.
        Intent byUrl = updateTo("{\"packageName\":\"com.missing.game\",\"url\":\"https://x.test/b.apk\"}");
        assertEquals("https://x.test/b.apk", byUrl.getDataString());

        addActivity("com.store", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        Intent store = updateTo("{\"packageName\":\"com.missing.game\"}");
        assertEquals("market://details?id=com.missing.game", store.getDataString());
    }

    @Test
    public void shareCooldownEndsAfterThreeAndAHalfSeconds() {
        // A share returns true and starts the cooldown; 3499 ms of idle leaves it running, and 1
        // ms more ends it at 3500 ms.
        assertTrue(ShareHelper.shareText(activity, null, "hello"));
        assertFalse(ShareHelper.getCooldownOver());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3499));
        assertFalse(ShareHelper.getCooldownOver());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShareHelper.getCooldownOver());

        // A share after the cooldown is accepted and starts it again.
        assertTrue(ShareHelper.shareText(activity, null, "again"));
        assertFalse(ShareHelper.getCooldownOver());
    }

    @Test
    public void reportErrorSkipsOnlyARepeatOfTheLastError() {
        // The controller builds MainActivity without driving it through onCreate, so reportError
        // gets an activity reference.
        MainController.activity = Robolectric.buildActivity(MainActivity.class).get();
        CocosNativeCallAndroid.lottery_reportError_lottery("a");
        // The second a equals the last error and is skipped; after b, a differs from the last
        // again and is reported, giving a, b, a.
        CocosNativeCallAndroid.lottery_reportError_lottery("a");
        CocosNativeCallAndroid.lottery_reportError_lottery("b");
        CocosNativeCallAndroid.lottery_reportError_lottery("a");
        assertEquals(java.util.Arrays.asList("a", "b", "a"), MobclickAgent.errors);
    }
}
