/*
 * Application subclass that stores itself in the static instance and finds the current process
 * name by matching its pid among the running processes. It then always runs initMain. initMain
 * starts two background threads that read the advertising ID and save it through AppUtils, fills
 * the static version fields, initializes Firebase and the publishing SDK, and starts install
 * referrer tracking. Other classes read the shared static GSON, instance and version fields, so
 * these are only valid after onCreate has run.
 */
package com.zalmemex.cards.mergecard;

import android.app.ActivityManager;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import decoder.StringDecoder;
import com.ads.AdLogConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmemex.cards.mergecard.sdk.game.SdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.install.InstallReferrerTracker;
import app.install.ShareHelper;
import app.install.AnalyticsHelper;
import app.install.AppUtils;
import app.install.AdvertisingIdHelper;
import app.install.EventLogger;

import java.util.HashMap;

public class App extends MultiDexApplication {

    /**
     * Single shared Gson built with default settings.
     */
    public static Gson GSON = new GsonBuilder()
            .create();


    public static App instance;

    public static String VERSION_NAME;
    public static int VERSION_CODE;

    public FirebaseAnalytics mFirebaseAnalytics = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the background threads and other classes started below can reach the
        // application through App.instance.
        instance = this;
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(StringDecoder.decode(new byte[]{}, ""));
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        // The comparison result is not used; initialization runs in every process.
        TextUtils.equals(processName, getPackageName());
        initMain();
    }

    private void initMain() {
        // Both ID lookups run on their own threads, so initMain returns without waiting and the
        // rest of the setup runs alongside them.
        statisticGoogleAid();
        fetchIDFA();

        AdLogConfig.setDebugLog(false);
        ShareHelper.extra3 = "";
        instance = this;
        VERSION_CODE = BuildConfig.VERSION_CODE;
        VERSION_NAME = StringDecoder.decode(new byte[]{}, "");

        // Firebase must be initialized before FirebaseAnalytics.getInstance is called on the next
        // line.
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initSdk();
        InstallReferrerTracker.getInstance().init(getApplicationContext());
    }

    private void initUmeng() {
        String channel = null;
        if (getResources() != null && getResources().getConfiguration() != null && getResources().getConfiguration().locale != null) {
            channel = getResources().getConfiguration().locale.toString();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = null;
        }
        UMConfigure.init(this, StringDecoder.decode(new byte[]{}, ""), channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initSdk() {
        com.appsflyer.LogTools.setIsDebug(false);
        com.appsflyer.events.Events.init(this);
        com.appsflyer.PublishSdk.init(this,
                StringDecoder.decode(new byte[]{}, ""));
    }

    private void statisticGoogleAid() {
        // Taken before the thread starts, so the reported value includes thread start-up time as
        // well as the lookup itself.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String advertisingId = AdvertisingIdHelper.getAdvertisingId(instance);
                    EventLogger.verboseWithTag(StringDecoder.decode(new byte[]{}, ""), advertisingId);
                    // Nothing is stored or reported when the lookup returns null or an empty
                    // string, and exceptions are only printed.
                    if (!TextUtils.isEmpty(advertisingId)) {
                        AppUtils.putAndCommitKey(instance, StringDecoder.decode(new byte[]{}, ""), advertisingId);
                        // Elapsed milliseconds cast to int: a start at 1000 and a result at 1350
                        // give 350, which is sent as the event value.
                        int s = (int) (System.currentTimeMillis() - startTime);
                        AnalyticsHelper.onEventValue(instance, StringDecoder.decode(new byte[]{}, ""), new HashMap<String, String>(), s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void fetchIDFA() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // AdvertisingIdClient blocks on a service call and may not be called on the
                    // main thread, which is why this runs on a new thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    String aId = adInfo.getId();
                    // The ID is saved even when it is null, and the log line then shows the text
                    // null; any exception skips both steps silently.
                    AppUtils.putAndCommitKey(App.this, StringDecoder.decode(new byte[]{}, ""), aId);
                    EventLogger.verboseWithTag(StringDecoder.decode(new byte[]{}, ""), "" + aId);
                } catch (Exception ignored) {
                }
            }
        }.start();
    }
}
