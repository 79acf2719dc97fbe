/*
 * Holds process-wide static state for the SDK helpers: preference key names, the current Activity
 * and its class, and one shared Gson instance. init must run with a live Activity before SdkUtils
 * methods that dereference currentActivity.
 */
package com.zalmemex.cards.mergecard.sdk.game;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GameSdkConfig {
    public static final String
    facebookUidKey = "KEY_FACEBOOK_UID",
    adwordsReferrerKey = "KEY_ADWORDS_REFERRER",
    launcherTypeKey = "LAUNCHER_TYPE",
    rewardReminderKey = "KEY_REWARD_REMINDER",
    firstInstallKey = "KEY_FIRST_INSTALL",
    firstOnResumeKey = "KEY_FIRST_ONRESUME";
    /**
     * Stays null until init runs; most SdkUtils methods fail with a NullPointerException if called
     * before then.
     */
    public static Activity currentActivity;
    public static Class activityClass = null;
    public static Gson GSON = new GsonBuilder().create();
    public static void init(Activity app) {
        currentActivity = app;
        activityClass = app.getClass();
    }
}
