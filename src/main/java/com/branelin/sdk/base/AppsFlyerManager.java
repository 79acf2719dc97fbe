/*
 * Wraps the AppsFlyer library for the SDK. initAppsFlyer starts it only when it is enabled in
 * SdkInfo and a dev key is set. Its listener turns each conversion payload into a string map,
 * stores it in a static field, logs it and passes it to the registered listener. The stored map
 * and the listener are static and shared by the whole process, so getConversionData returns null
 * until the first successful conversion callback. Helper methods report whether the app is
 * debuggable or a given package is installed, and record the first launch time once.
 */
package com.branelin.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import app.sdkinfo.SdkInfo;

/**
 * The SDK's side of AppsFlyer: start-up, tracked events and the install conversion data, which is
 * cached and handed to the listener set by BranelinSDKCore.setListener.
 */
public class AppsFlyerManager {
    /**
     * Preference key holding the first launch time in milliseconds, stored as a string.
     */
    static final String KEY_FIRST_LAUNCH = "sdk_first_launch_time";
    /** Installing this package switches the SDK to its test hosts. */
    static final String DEBUG_HELPER_PACKAGE = "com.branelin.sdk.debughelper";

    private static Map<String, String> conversionData;
    private static ConversionDataListener conversionListener;

    public interface ConversionDataListener {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    /**
     * True when the manifest marks the app debuggable, read from the FLAG_DEBUGGABLE bit of the
     * application flags.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Detects the package by asking PackageManager for its info; NameNotFoundException means it is
     * not installed.
     */
    public static boolean hasDebugHelperInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(DEBUG_HELPER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes only when the key is absent, so the first recorded time is kept on every later
     * launch.
     */
    public static void recordFirstLaunch(Context context) {
        if (!PreferencesUtil.containsKey(context, KEY_FIRST_LAUNCH)) {
            PreferencesUtil.putString(context, KEY_FIRST_LAUNCH, String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void initAppsFlyer(Context context) {
        // The enable flag defaults to true when SdkInfo holds no value, so AppsFlyer starts unless
        // it is switched off.
        if (!SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_ENABLE_AF, true, context)) {
            return;
        }
        String devKey = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_APPSFLYER_KEY, context);
        if (StringUtil.isBlank(devKey)) {
            LogUtil.e("AppsFlyer dev key is null");
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // Each value becomes text through String.valueOf, so a null value turns into the
                // string "null" and numbers lose their type.
                Map<String, String> converted = new HashMap<>();
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    converted.put(e.getKey(), String.valueOf(e.getValue()));
                }
                conversionData = converted;
                // The logged map is a separate copy, so the logger gets its own map rather than
                // the stored one.
                BranelinSDKEvents.logSDKInfo("AFOnConversionDataReceived", new HashMap(converted), new BranelinSDKModuleInfo("sdk", "appsflyer"));
                if (conversionListener != null) {
                    // A listener set after this callback has run misses the data and has to read
                    // getConversionData instead.
                    conversionListener.onInstallConversionDataLoaded(converted);
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                LogUtil.e("AppsFlyer conversion failed: " + error);
            }
        }, context).start(context);
        BranelinSDKEvents.logSDKInfo("AFInit", new BranelinSDKModuleInfo("sdk", "appsflyer"));
    }

    public static void logTrackedEvent(Context context, String eventName, Map params) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, params);
    }

    public static void setConversionListener(ConversionDataListener listener) {
        conversionListener = listener;
    }

    public static Map<String, String> getConversionData() {
        return conversionData;
    }
}
