/*
 * Runs each job of the game shell under Robolectric from a freshly started App and checks how far
 * it gets. Where a job completes, its result is asserted. Where it ends in an exception, the test
 * pins the exception type and the method it passed through. ShellTestSupport.startApp resets the
 * shell's statics before each test. MobclickAgent's events and errors lists serve as the record of
 * analytics calls. Bridge calls go through CocosNativeCallAndroid's static methods, and activities
 * through Robolectric controllers.
 */
package com.zalmemex.cards.mergecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.umeng.analytics.MobclickAgent;
import com.zalmemex.cards.mergecard.sdk.own.protocol.CocosNativeCallAndroid;
import com.zalmemex.cards.mergecard.sdk.rename.MergeFireBaseNotifBroadcast;
import com.zalmemex.cards.mergecard.sdk.rename.MergeFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.constants.ConfigStrings;
import app.install.InstallReferrerTracker;
import decoder.StringDecoder;

/** The game shell's jobs as far as each runs; the hidden values that stop a job are asserted where they stop it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellJobsTest {

    /**
     * The App built in setUp; its onCreate has already thrown when a test runs.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = ShellTestSupport.startApp();
    }

    // App.onCreate stops at getSystemService(hidden) before any SDK start; App.instance is set.
    @Test
    public void appStartStopsAtHiddenActivityServiceName() {
        assertSame(app, App.instance);
        // appStop is the NullPointerException caught by startApp; a top frame in App.onCreate
        // shows it was raised in App's own code, not inside a called library.
        StackTraceElement top = ShellTestSupport.appStop.getStackTrace()[0];
        assertEquals(App.class.getName(), top.getClassName());
        assertEquals("onCreate", top.getMethodName());
        // mFirebaseAnalytics still being null shows the stop came before analytics was set up.
        assertNull(app.mFirebaseAnalytics);
    }

    // the launcher opens MainActivity and finishes; MainActivity.onCreate stops at its clashing pref key.
    @Test
    public void launchOpensMainActivityWhichStopsAtClashingPrefKey() {
        // setup() runs create, start and resume, so the launcher's redirect has happened by the
        // time get() returns.
        ActivityController<LauncherEmptyActivity> launcher = Robolectric.buildActivity(LauncherEmptyActivity.class).setup();
        // Robolectric records started activities instead of launching them; this pops the intent
        // the launcher sent.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        // Reusing the launcher's intent starts MainActivity as the launcher would; the exception
        // may arrive wrapped, hence the cause search below.
        Throwable stop = assertThrows(Throwable.class, () -> Robolectric.buildActivity(MainActivity.class, next).setup());
        ClassCastException clash = ShellTestSupport.cause(stop, ClassCastException.class);
        assertNotNull(clash);
        // The ClassCastException only has to pass through MainActivity.onCreate somewhere in its
        // stack, not at the top.
        boolean inOnCreate = false;
        for (StackTraceElement e : clash.getStackTrace()) {
            inOnCreate |= e.getClassName().equals(MainActivity.class.getName()) && e.getMethodName().equals("onCreate");
        }
        assertTrue(inOnCreate);
        // The failed start leaves currentInstance at the null that startApp set.
        assertNull(MainActivity.currentInstance);
    }

    // a push message is counted; the notification stops at the hidden NotificationManager name.
    @Test
    public void pushMessageIsCountedButNotShown() {
        MergeFirebaseMessagingService service = Robolectric.setupService(MergeFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "daily")));

        // The receipt event is recorded as pushReceiveEvent, a space, then the message's type
        // value.
        assertTrue(MobclickAgent.events.contains(ConfigStrings.pushReceiveEvent + " daily"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager holds no posted notification.
        assertEquals(0, shadowOf(nm).size());
    }

    // a tap opens MainActivity; a tap carrying its payload loses the action (both keys are hidden, so equal).
    @Test
    public void notificationTapOpensMainActivityUnlessPayloadOverwritesAction() {
        Application ctx = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(ctx, MergeFireBaseNotifBroadcast.class)
                .putExtra(MergeFireBaseNotifBroadcast.ACTION_KEY, MergeFireBaseNotifBroadcast.ACTION_CLICK);
        new MergeFireBaseNotifBroadcast().onReceive(ctx, tap);
        assertEquals(MainActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());

        // PAYLOAD_KEY equals ACTION_KEY, so this put replaces the click action with daily and the
        // receiver no longer sees a click.
        tap.putExtra(MergeFireBaseNotifBroadcast.PAYLOAD_KEY, "daily");
        new MergeFireBaseNotifBroadcast().onReceive(ctx, tap);
        // getNextStartedActivity pops the queue, so null means the second receive started nothing.
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }

    // the referrer of the installing store is saved (under the hidden key).
    @Test
    public void installReferrerIsSaved() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // The app's own package info gets a first-install time and is reinstalled in the shadow
        // package manager before the installer is set.
        PackageInfo own = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        own.firstInstallTime = 1700000000000L;
        shadowOf(ctx.getPackageManager()).installPackage(own);
        ctx.getPackageManager().setInstallerPackageName(ctx.getPackageName(), "com.android.vending");
        InstallReferrerTracker.getInstance().init(ctx);
        // Idling the main looper runs any work init posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=com.android.vending", PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(StringDecoder.decode(new byte[]{}, ""), null));
    }

    // the getters that need no activity answer (the others stop at MainController.activity, never set).
    @Test
    public void bridgeGettersAnswer() {
        // These getters answer without MainController.activity: SDK level and version code mirror
        // the build, debug is false, the IMSI is an empty string rather than null, and after
        // startApp's reset isNewUser is true and isResume false.
        assertEquals(Build.VERSION.SDK_INT, CocosNativeCallAndroid.lottery_sdk_int_lottery());
        assertEquals(BuildConfig.VERSION_CODE, CocosNativeCallAndroid.lottery_ver_code_lottery());
        assertFalse(CocosNativeCallAndroid.lottery_debug_lottery());
        assertEquals("", CocosNativeCallAndroid.lottery_imsi_lottery());
        assertTrue(CocosNativeCallAndroid.lottery_isNewUser_lottery());
        assertFalse(CocosNativeCallAndroid.lottery_isResume_lottery());
    }

    @Test
    public void keyValueStoreKeepsEachType() {
        // One key per type, each read back with a default that differs from the stored value, so a
        // missed write would show.
        CocosNativeCallAndroid.lottery_putString_lottery("name", "ann");
        CocosNativeCallAndroid.lottery_putBoolean_lottery("sound", true);
        CocosNativeCallAndroid.lottery_putNumber_lottery("score", 12.5f);

        assertEquals("ann", CocosNativeCallAndroid.lottery_getString_lottery("name", "-"));
        assertTrue(CocosNativeCallAndroid.lottery_getBoolean_lottery("sound", false));
        assertEquals(12.5f, CocosNativeCallAndroid.lottery_getNumber_lottery("score", 0f), 0f);
        // A key never written returns the caller's default, here 3.
        assertEquals(3f, CocosNativeCallAndroid.lottery_getNumber_lottery("missing", 3f), 0f);
    }

    // log lines and error reports run without the activity.
    @Test
    public void logAndErrorReportRun() {
        CocosNativeCallAndroid.lottery_logV_lottery("v");
        CocosNativeCallAndroid.logDJsCallJava("d");
        CocosNativeCallAndroid.lottery_reportError_lottery("boom");
        // startApp cleared errors, so only reportError's message is recorded; the two log calls
        // add nothing there.
        assertEquals(Collections.singletonList("boom"), MobclickAgent.errors);
    }

    // doShare stops in Gson: the share model's fields share one hidden JSON name.
    @Test
    public void doShareStopsAtClashingJsonNames() {
        // Gson throws IllegalArgumentException when a class declares two fields with the same
        // serialized name.
        assertThrows(IllegalArgumentException.class,
                () -> CocosNativeCallAndroid.lottery_doShare_lottery("wa", "{\"text\":\"t\",\"content\":\"c\"}"));
    }

    @Test
    public void testScreenTunesVibrationAndExits() {
        MergeCardTestActivity screen = Robolectric.buildActivity(MergeCardTestActivity.class).setup().get();
        TextView label = screen.findViewById(R.id.txtVib);
        // performClick runs each button's listener on the test thread, so the label is updated
        // before the assertion.
        screen.findViewById(R.id.btnVibAdd100).performClick();
        screen.findViewById(R.id.btnVibAdd).performClick();
        screen.findViewById(R.id.btnVibSub).performClick();
        assertEquals("180", label.getText().toString());
        // Vibrate is clicked only to show it runs; the check covers only Exit's effect, finishing
        // the activity.
        screen.findViewById(R.id.btnVibrate).performClick();
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAdAndLoginCallsReturnAsWritten() {
        CocosNativeCallAndroid.lottery_preLoadVideoAd_lottery("v");
        CocosNativeCallAndroid.lottery_showInterstitialAd_lottery("i");
        CocosNativeCallAndroid.lottery_adConfig_lottery("{}");
        CocosNativeCallAndroid.lottery_googleLogin_lottery();
        // After the calls above, both queries answer true.
        assertTrue(CocosNativeCallAndroid.lottery_isPreLoadVideoAdSuccess_lottery("v"));
        assertTrue(CocosNativeCallAndroid.lottery_firebaseIsLogin_lottery());
    }
}
