/*
 * startApp resets the statics the shell's tests depend on, then builds App and attaches the
 * Robolectric application as its base context. It does this through reflection, since
 * attachBaseContext is protected. onCreate is then expected to throw a NullPointerException, which
 * is kept in appStop for ShellJobsTest to inspect. cause walks a throwable's cause chain.
 */
package com.zalmemex.cards.mergecard;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import com.umeng.analytics.MobclickAgent;
import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.install.AppUtils;
import app.lifecycle.MainController;
import app.settings.AppState;

/** Starts App as Android would (its onCreate stops at a hidden service name) and clears the shell's statics. */
final class ShellTestSupport {

    /**
     * Set by each startApp; holds the NullPointerException from the latest App.onCreate.
     */
    static NullPointerException appStop;

    static App startApp() throws Exception {
        // Nulling AppUtils' cached SharedPreferences means the next use cannot reach an instance
        // from a previous test's application.
        for (String name : new String[]{"sSharedPreferences"}) {
            Field f = AppUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        synchronized (MobclickAgent.events) {
            MobclickAgent.events.clear();
        }
        synchronized (MobclickAgent.errors) {
            MobclickAgent.errors.clear();
        }
        MainController.activity = null;
        MainController.callback = null;
        MainActivity.currentInstance = null;
        GameSdkConfig.currentActivity = null;
        AppState.cocosReady = false;
        AppState.isResumed = false;

        App app = new App();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // The base context must be attached before onCreate, or the App would have no context to
        // work with.
        attach.invoke(app, RuntimeEnvironment.getApplication());
        try {
            app.onCreate();
            // Reaching this line means onCreate returned normally, which counts as a failure here.
            fail("App.onCreate ran past the hidden service name");
        } catch (NullPointerException e) {
            appStop = e;
        }
        return app;
    }

    /**
     * Returns the first throwable in t's cause chain, t included, that is an instance of type, or
     * null if none is.
     */
    static <T extends Throwable> T cause(Throwable t, Class<T> type) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    private ShellTestSupport() {
    }
}
