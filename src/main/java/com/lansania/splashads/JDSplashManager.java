/*
 * Coordinates one splash ad for the app through static state. init, which runs only in the main
 * process, reads the splash config, initializes the chosen ad network and then, through showAd,
 * starts the first load. loadAd builds the splash source named in the config, and its listener
 * callbacks update the shared flags and view, show the ad if a show was requested, and report
 * events. showSplash either shows a loaded ad in SplashActivity, or records the request and
 * reloads once the previous ad has ended.
 */
package com.lansania.splashads;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.base.log.JMData;
import com.lansania.common.AdapterConfiguration;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.common.OnNetworkInitializationFinishedListener;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.Json;
import com.lansania.common.util.Reflection;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.galvono.AdEventTracker;
import com.branelin.BraneLinSplashAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JDSplashManager
{
  private static final String TAG = "LManager";

  /**
   * Ad view delivered by the last successful load; cleared on dismissal or by destory.
   */
  private static View splashView;
  /**
   * Set when the ad is handed to SplashActivity and cleared only on dismissal, so repeat showAd
   * calls return early until then.
   */
  private static boolean splashShowing;
  /**
   * Pending show request that onSplashLoaded consumes.
   */
  private static boolean showRequested;
  /**
   * True after the last ad was dismissed or failed, meaning a new load may be started.
   */
  private static boolean loadEnded;
  private static Map<String, String> config;

  /**
   * Optional app listener; every callback checks it for null before forwarding.
   */
  public static BraneLinSplashAdListener adListener;


  private static void showAd(final Context context)
  {
    Log.d(TAG, "mayShowAd---" + splashView);
    if (splashShowing)
      return; //already show

    // With no loaded view, showAd falls through to start a load; init relies on this to begin the
    // first load.
    if (splashView != null) {
      Log.d(TAG, "Will show ad.");
       splashShowing = true;
      SplashActivity.launch(context, splashView);
      return;
    }
    Log.d(TAG, "Can not show ad.");
        loadAd(context);
  }


  /**
   * Closes the splash screen and drops the loaded view, only when a view is held.
   */
  public static void destory() {
    if (splashView != null) {
      SplashActivity.destroySplash();
      splashView = null;
    }
  }

  public static boolean hasSplash() {
    // True only for a loaded view that is not yet on screen.
    return !splashShowing && splashView != null;
  }

  public static void init(final Context context) {
    AdEventTracker.logInfo("start init splash");

    String currentProcessName = getProcessName(context, "unknown");
    String packageName = context.getPackageName();
    // Only the main process, whose name equals the package name, runs splash setup. If the name
    // can't be found, the "unknown" fallback also fails this check and init returns.
    if(!currentProcessName.equals(packageName)){
      AdEventTracker.logInfo("Application is no game launch");
      return;
    }

    String splashJson = LansaNia.getStringConfig("splash_class_data", context);
    if (splashJson == null) {
      Log.i(TAG, "Skip splash");
      return;
    }

    // Malformed JSON leaves an empty config rather than null, so the later config.get calls still
    // work.
    try {
      config = Json.jsonStringToMap(splashJson);
    }catch (JSONException e)
    {
      config = new HashMap<String, String>();
    }
    String network = config.get("network");
    String className = "";
    if (TextUtils.isEmpty(network)){
      AdEventTracker.logError("Init splash---:splash_class_data not contain network");
    }
    // Maps the network key to an adapter configuration class; a missing or unlisted network leaves
    // className empty.
    if (network != null) {
      switch (network) {
        case "ks":
          className = DefaultAdapterClasses.KS_ADAPTER_CONFIGURATION.mClassName;
          break;
        case "gdt":
          className = DefaultAdapterClasses.GDT_ADAPTER_CONFIGURATION.mClassName;
          break;
        case "mtg":
          className = DefaultAdapterClasses.MTG_ADAPTER_CONFIGURATION.mClassName;
          break;
        case "toutiao":
          className = DefaultAdapterClasses.BYTECODE_ADAPTER_CONFIGURATION.mClassName;
          break;
      }
    }

    AdapterConfiguration adapterConfiguration;

    try {
      adapterConfiguration = Reflection.instantiateClassWithEmptyConstructor(className, AdapterConfiguration.class);
    } catch (Exception exception) {
      AdEventTracker.logInfo("Init splash---:Unable to find class:" + className);
      LansaNiaLog.log(LansaNiaLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE, "Unable to find class " + className, exception);

      return;
    }
    try{
      // The listener ignores the error code, so the load starts whether initialization succeeded
      // or not; if initializeNetwork itself throws, the load is started directly.
      adapterConfiguration.initializeNetwork(context, config, new OnNetworkInitializationFinishedListener(){
        @Override
        public void onNetworkInitializationFinished(@NonNull Class<? extends AdapterConfiguration> clazz, @NonNull LansaNiaErrorCode errorCode) {
          showAd(context);
        }
      });
    }
    catch (Exception e) {
      showAd(context);
    }
  }


  /**
   * Before an ad is loaded, or while one is showing, the call is only recorded. onSplashLoaded
   * performs the show later. If the last ad was dismissed or failed, a new load is started.
   */
  public static void showSplash(Context context) {
    Log.d(TAG, "showing");
    if (hasSplash()) {
      showAd(context);
    }else {
      showRequested = true;
      if (loadEnded) {
        loadAd(context);
      }
    }
  }

  private static void loadAd(final Context context) {
    // Clearing loadEnded first keeps showSplash from starting a second load while this one is in
    // flight.
    loadEnded = false;
    JMData.onEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), buildReportParams(config));
    String className = config.get("custom-event-class-name");
    Log.d(TAG, "run:" + className);
    try {
      // The source class comes from the config's custom-event-class-name entry; creation or load
      // failures are caught below and only logged.
      CustomEventSplash customEventSplash = CustomEventSplashFactory.create(className);
      customEventSplash.loadSplash(context, config, new CustomEventSplash.CustomEventSplashListener() {

        public void onSplashLoaded(View view) {
          splashView = view;
          Log.d(TAG, "onSplashLoaded");
          // A show requested before the view arrived is performed now, and the flag is cleared so
          // it is honoured once.
          if (showRequested) {
            showRequested = false;
            showAd(context);
          }

          JMData.onEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), buildReportParams(config));
          if (adListener != null) {
            adListener.onSplashLoaded();
          }
        }


        public void onSplashDismissed() {
          Log.d(TAG, "onSplashDismissed");
          // Resetting the view and both flags returns the manager to idle, so the next showSplash
          // starts a fresh load.
          splashShowing = false;
          splashView = null;
          loadEnded = true;
          SplashActivity.destroySplash();
          if (adListener != null) {
            adListener.onSplashDismissed();
          }
        }

        public void onSplashFailed(int errorCode, String errorMsg) {
          Log.e(TAG, "onSplashFailed");
          // Only loadEnded changes here, which lets the next showSplash start a new load.
          loadEnded = true;

          Map<String, Object> map_params = buildReportParams(config);
          // Example: code 3 with message "timeout" is reported as reason "3---timeout".
          map_params.put("reason", errorCode + "---" + errorMsg);
          JMData.onEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), map_params);
          if (adListener != null) {
            adListener.onSplashFailed(errorCode,errorMsg);
          }
        }

        public void onSplashClicked() {
          Log.e(TAG, "onSplashClicked");
          JMData.onEvent(DefaultAdapterClasses.RHub("myhubClickAd"), buildReportParams(config));
          if (adListener != null) {
            adListener.onSplashClicked();
          }
        }

        public void onSplashShow() {
          Log.e(TAG, "onSplashShow");
          if (adListener != null) {
            adListener.onSplashShow();
          }
        }
      });

    }catch (Exception e){
      Log.e(TAG, "load Splash fail:" +e );
    }
  }


  /**
   * Finds this process's name by matching its pid among running app processes; returns the given
   * fallback when the list is null, no pid matches, or the lookup throws.
   */
  private static String getProcessName(Context cxt, String processName) {
    try {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
      if (runningApps == null) {
        return processName;
      }
      for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
        if (procInfo.pid == pid) {
          return procInfo.processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return processName;
  }

  /**
   * Builds the common event payload. A missing network becomes "unknow", and the placement id
   * joins appid and codeid with a space; with appid "a1" and no codeid it reads "a1 null".
   */
  private static Map<String, Object> buildReportParams(final Map<String, String> serverExtras) {
    String adSource = serverExtras.get("network");
    if (adSource == null) {
      adSource = "unknow";
    }
    String appCodeId = serverExtras.get("appid") + " " + serverExtras.get("codeid");
    final Map<String, Object> params = new HashMap<String, Object>();
    params.put("SdkVersion", "2.11.9");
    params.put("os", "ANDROID");
    params.put("adSource", adSource);
    params.put("adType", "splash");
    params.put("adPlacementId", appCodeId);
    return params;
  }

}
