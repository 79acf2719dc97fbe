/*
 * Static entry point that game engines call to initialise the ad SDK, show ads and receive ad
 * callbacks. Configuration is read once from a bundled "sdkinfo.res" JSON asset and cached in
 * sdkInfoJson. init applies the ad host from that file, then initSDK collects a device id and game
 * id and asks AdEventTracker to fetch A/B settings. initializeSdk builds the privacy and adapter
 * managers, which share one counting listener that ends in notifyInitializationListener. The
 * has/show methods check AdMasterManager's forbidden entries and pick an ad unit before delegating
 * to the ad managers, and setUnityAdsCallBack or setCocosAdsCallBack installs listeners that
 * forward ad events to the engine.
 */
package com.lansania.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.log.JMData;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.logging.LansaNiaLog.SdkLogEvent;
import com.lansania.common.privacy.PersonalInfoManager;
import com.lansania.common.util.Reflection;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.nativeads.LansaNiaNative;
import com.lansania.nativeads.JDNativeManager;
import com.lansania.network.Networking;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;
import com.branelin.BranelinSDKNativeAdListener;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 对游戏提供的入口：初始化、广告展示以及广告回调的设置。<br/>
 * 1.<b>getInGameOnlineParamsListener</b>:  返回当前设置的在线参数监听器。<br/>
 * 2.<b>setInGameOnlineParamsListener</b>:  设置在线参数监听器，若参数已存在则立即回调。<br/>
 */
public class LansaNia {

    public static final String SDK_VERSION = "5.5.0+unity";

    /**
     * Name of the Unity receiver object; the Unity callbacks below pass this same literal to
     * UnitySendMessage.
     */
    public static final String UNITY_CLASS = "MopubManager";

    public static Context mContext;

    /**
     * Receives Cocos events from setCocosAdsCallBack: method is an event name such as
     * "rewardedVideoDidAppear", message is the JSON from buildRewardedAdInfoJson or, for playback
     * errors, the bare game entry.
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String method, String message);
    }

    /**
     * Receives the in-game online parameters that AdMasterManager holds;
     * setInGameOnlineParamsListener pushes them at registration when they already exist.
     */
    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> map);
    }

    public interface AdsEventInterface extends IPublic {
        void onEvent(String eventName, Map params);
    }

    /**
     * Cached reflective handle to LansaNiaRewardedVideoManager.updateActivity; stays null when the
     * class or method cannot be found, and then updateRewardedVideoActivity does nothing.
     */
    @Nullable
    private static Method updateActivityMethod;

    @Nullable
    private static AdapterConfigurationManager adapterConfigurationManager;

    @Nullable
    private static PersonalInfoManager personalInfoManager;

    /**
     * Read again on every Cocos event rather than captured, so it can be set before or after
     * setCocosAdsCallBack; events that fire while it is null are dropped.
     */
    private static OnPluginResultListener cocosPluginListener;
    @Nullable
    private static InGameOnlineParamsListener inGameOnlineParamsListener;

    /**
     * Defaults to NORMAL; volatile so a value set on one thread is seen by readers on others.
     */
    @NonNull
    private static volatile LocationAwareness locationAwareness = LocationAwareness.NORMAL;
    /**
     * Digits after the decimal point for coordinates; the default 6 equals the upper bound that
     * setLocationPrecision clamps to.
     */
    private static volatile int locationPrecision = 6;
    /**
     * 60 * 1000 = 60000 ms, so by default a location is refreshed at most once a minute.
     */
    private static volatile long minimumLocationRefreshTimeMillis = 60 * 1000;

    @NonNull
    private static volatile BrowserAgent browserAgent = BrowserAgent.IN_APP;
    /**
     * Set only by setBrowserAgent; while true, setBrowserAgentFromAdServer ignores server values.
     * resetBrowserAgent clears it.
     */
    private static volatile boolean browserAgentOverridden = false;

    /**
     * Set on the first updateRewardedVideoActivity call so the reflective lookup runs only once,
     * even when it fails.
     */
    private static boolean updateActivityResolved = false;
    /**
     * Set only in notifyInitializationListener; initializeSdk uses it to short-circuit repeat
     * calls.
     */
    private static boolean sdkInitialized = false;
    /**
     * True from the start of manager setup until notifyInitializationListener; a second
     * initializeSdk call made in that window returns early.
     */
    private static boolean sdkInitializing = false;

    /**
     * Each flag gates one block of initializeSdk, and all default to true. Clearing one skips that
     * block: initFlag4 false removes the main-thread check, and initFlag2 false removes the
     * duplicate-call guards.
     */
    public static boolean initFlag1 = true;
    public static boolean initFlag2 = true;
    public static boolean initFlag3 = true;
    public static boolean initFlag4 = true;
    public static boolean initFlag5 = true;
    public static boolean initFlag6 = true;
    public static boolean initFlag7 = true;
    public static boolean initAdapter = true;
    public static boolean initLManager = true;

    public static boolean canCollectPersonalInformation() {
        // False until initializeSdk has created personalInfoManager, so nothing may be collected
        // before initialisation.
        return personalInfoManager != null && personalInfoManager.canCollectPersonalInformation();
    }

    public static boolean checkAFEnable(Context context){
        // Missing file content and a missing "enable_af" key both yield true, so AppsFlyer logging
        // is on unless the config sets it false.
        JSONObject object = loadSdkInfo(context);
        if (object == null){
            return true;
        }
        return object.optBoolean("enable_af",true);
    }

    /**
     * In-game method关闭整个广告
     *
     * @param gameEntry
     */
    @ReflectionTarget
    public static void closeNativeAd(String gameEntry) {
        // Delegates directly, without the forbidden-entry check the show methods apply.
        JDNativeManager.closeTargetAdUnit(gameEntry, false);
    }

    /**
     * LansaNia provides support for 3rd party verification vendors to help publishers and and ad networks validate creative delivery.
     * Before initializing the SDK, use this method to disable tracking for vendors that should not be tracked.
     */
    public static void disableViewability(@NonNull final ExternalViewabilitySessionManager.ViewabilityVendor vendor) {
        // Must run before initialisation for the vendor to be excluded, as the Javadoc above says.
        Preconditions.checkNotNull(vendor);
        vendor.disable();
    }

    /**
     * Lazily filled by loadSdkInfo and never reset; after the first load every config read uses
     * this object.
     */
    private static JSONObject sdkInfoJson = null;

    public static void getAbSettingFromServer(String gameId, String puid, Context context) {
        try {
            Log.e("LManager", "getAbSettingFromServer");
            // Any exception is logged and swallowed, so a failing fetch never stops initSDK.
            AdEventTracker.fetchAbSetting(context, puid, gameId);

        } catch (Exception e) {
            Log.e("LManager", "getAbSettingFromServer error", e);
        }
    }

    /**
     * getAdvancedBiddingTokensJson提供广告商返回Json格式的数据。 关于此功能请详阅 API文档。
     */
    @SuppressWarnings("unused")
    @Nullable
    public static String getAdvancedBiddingTokensJson(@NonNull final Context context) {

        Preconditions.checkNotNull(context);

        // Reads the static field once into a local, so the null check and the call use the same
        // reference even if the field changes meanwhile; it is null until initializeSdk runs the
        // adapter block.
        AdapterConfigurationManager adapterConfigurationManager = LansaNia.adapterConfigurationManager;
        if (adapterConfigurationManager == null) {
            return null;
        }

        return adapterConfigurationManager.getBiddingTokensJson(context);
    }

    /**
     * Mopub加载视频源时将通过该参数告诉视频源,该参数的意义在于告诉视频源在需要打开广告时应以 原生浏览器打开还是在 应用界面内打开。
     */
    @NonNull
    public static BrowserAgent getBrowserAgent() {
        Preconditions.checkNotNull(browserAgent);
        return browserAgent;
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return cocosPluginListener;
    }

    /**
     * 请配合 setInGameOnlineParamsListener()使用
     */
    @ReflectionTarget
    public static InGameOnlineParamsListener getInGameOnlineParamsListener() {
        return inGameOnlineParamsListener;
    }

    /**
     * 返回当前的 LocationAwareness 设定，默认是 NORMAL。
     *
     * @return Location Awareness
     */
    @NonNull
    public static LocationAwareness getLocationAwareness() {
        Preconditions.checkNotNull(locationAwareness);
        return locationAwareness;
    }

    /**
     * 获取经纬度的精度（小数点后位数）。
     *
     * @return 经纬度的精度
     */
    public static int getLocationPrecision() {
        return locationPrecision;
    }

    /**
     * 返回 最小的地址刷新时间。（毫秒）。
     *
     * @return 最小的地址刷新时间
     */
    public static long getMinimumLocationRefreshTimeMillis() {
        return minimumLocationRefreshTimeMillis;
    }

    /**
     * 获取 PersonalInfoManager实例对象
     *
     * @return PersonalInfoManager实例对象，尚未初始化时为 null
     */
    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static String getStringConfig(String key, Context context) {
        // optString returns "" for a missing key. When the asset could not be read, loadSdkInfo
        // caches an empty object, so every key then yields "".
        JSONObject object = loadSdkInfo(context);
        if (object == null) {
            return null;
        }
        return object.optString(key);
    }

    @ReflectionTarget
    public static boolean hasInterstitial(String gameEntry) {
        // A forbidden entry always reports false. Otherwise the result is true only when
        // AdMasterManager returns a non-empty interstitial ad unit for the entry, the same rule
        // showInterstitialAd applies before showing.
        if (AdMasterManager.forbiddenEntries.contains(gameEntry)) {
            Log.e("LManager", "hasInterstitial---gemeEntry is in entrysForbid");
            return false;
        }
        String callBackAdUnit = AdMasterManager.getSuitableAdUnit(gameEntry, "interstitial");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 游戏通过此方法获知是否当前游戏有本SDK提供的 Native广告可以被展示
     *
     * @param gameEntry 游戏方应该使用的 gameEntry。
     * @return 是否当前游戏有本SDK提供的 Native广告可以被展示
     */
    @ReflectionTarget
    public static boolean hasNativeAd(String gameEntry) {
        // Same rule as hasInterstitial with the "native" ad type, matching the check in
        // showNativeAdFixed.
        if (AdMasterManager.forbiddenEntries.contains(gameEntry)) {

            return false;
        }
        String callBackAdUnit = AdMasterManager.getSuitableAdUnit(gameEntry, "native");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {

            return true;
        }
        return false;
    }

    /**
     * 用户(游戏游戏方)在 展示rewardedVideo广告之前可调用此方法查询当前是否有 rewardedVideo广告可以被展示。<br/>
     *
     * @param gameEntry
     *            游戏方针对广告的位置
     *
     * @return 当前是否有 rewardedVideo广告可以被展示
     */
    @ReflectionTarget
    public static boolean hasRewardedVideo(String gameEntry) {
        // 调用是否有 视频的方法
        return LansaNiaRewardedVideos.hasRewardedVideo(gameEntry);
    }

    /**
     * Does nothing when adsReady is false. Otherwise the configured ad host is applied first, and
     * then initSDK gathers ids and starts the A/B settings fetch.
     */
    @ReflectionTarget
    public static void init(Context context, boolean adsReady) {
        if (adsReady) {
            setAdsHost(context);
            initSDK(context);
        }
    }

    /**
     * Each step catches its own failure, so one missing value never prevents the following steps
     * or the final fetch.
     */
    public static void initSDK(Context context) {
        Log.i("LManager", "i--1");
        String uid = "";
        try {
            // Held weakly so the tracker does not keep an Activity context alive after it is
            // destroyed.
            AdEventTracker.contextRef = new WeakReference<Context>(context);
            FingerInfo fingerInfo = FingerInfo.getFinger(context);
            // uid stays "" if the fingerprint lookup throws; the failure is reported as a JMData
            // event.
            uid = fingerInfo.getUid(context);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetPuid");
            Log.e("LManager", "initSDK get puid error");
        }
        try {
            AdEventTracker.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("LManager", "initSDK get appVersionName error");
            e.printStackTrace();
        }
        String gameId = "";
        try {
            // Yields "" when the config has no game_id, and stays "" if the lookup throws.
            gameId = getStringConfig("game_id", context);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetGameIdFromAssets");
            Log.e("LManager", "ErrorSupperEraSDKgetGameIdFromAssets");
            e.printStackTrace();
        }
        Log.i("LManager", "i--2");
        // Called even when uid or gameId are empty, so the fetch always starts.
        getAbSettingFromServer(gameId, uid, context);
        Log.i("LManager", "i--3");
    }


    /**
     * initializeSdk用于在游戏程序启动时 (必须是 Looper 的主线程中).
     *
     * @param context              当前 Context
     * @param sdkConfiguration     SdkConfiguration类的配置参数
     * @param sdkInitializationListener
     *            初始化完成后需要进行回调的监听器对象，参数可以为空，判断初始化是否完成也可以采用 isSdkInitialized()接口。<br/>
     */
    public static void initializeSdk(@NonNull Context context,
                                     @NonNull SdkConfiguration sdkConfiguration,
                                     @Nullable SdkInitializationListener sdkInitializationListener) {
        // Steps in order: set the log level, initialise rewarded video, stop on a repeat or
        // concurrent call, require the main thread, mark initialising, then build the privacy and
        // adapter managers. Each manager reports to a shared counting listener.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(sdkConfiguration);

        if (initFlag1) {
            // The log level is applied first, so the start messages below already follow it.
            LansaNiaLog.setLogLevel(sdkConfiguration.getLogLevel());
            LansaNiaLog.log(SdkLogEvent.INIT_STARTED);
            LansaNiaLog.log(SdkLogEvent.CUSTOM, "SDK initialize has been called with ad unit: " + sdkConfiguration.getAdUnitId());
        }

        // Rewarded video is initialised before the duplicate-call checks, so every call made with
        // an Activity reruns it, even after initialisation has completed.
        if (initFlag2) {
            // Rewarded videos only work on activities.
            if (context instanceof Activity) {
                initRewardedVideoModule((Activity) context, sdkConfiguration);
            }

            // A repeat call after success calls notifyInitializationListener again: it reports
            // success once more and posts the new listener's callback.
            if (sdkInitialized) {
                LansaNiaLog.log(SdkLogEvent.CUSTOM, "LansaNia SDK is already initialized");
                notifyInitializationListener(sdkInitializationListener);
                return;
            } else if (sdkInitializing) {
                LansaNiaLog.log(SdkLogEvent.CUSTOM, "LansaNia SDK is currently initializing.");
                return;
            }
        }

        if (initFlag3) {

            if (initFlag4) {
                // Off the main thread the call only logs and returns, leaving sdkInitializing
                // false, so a later call on the main thread can still start.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    LansaNiaLog.log(SdkLogEvent.CUSTOM, "LansaNia can only be initialized on the main thread.");
                    return;
                }
            }

            if (initFlag5) {
                // Set before any manager is built, so a nested call from manager setup is caught
                // by the sdkInitializing check above.
                sdkInitializing = true;

                // Initialize the networking request queue
                Networking.getRequestQueue(context);
            }

            if (initFlag6) {
                // The wrapper ends in notifyInitializationListener. The counting listener is
                // created with a count of 2 and handed to both initializers below.
                final InitializationListenerWrapper initializationListenerWrapper = new InitializationListenerWrapper(
                        sdkInitializationListener);
                // Shared by the two initializers below
                final CountingInitializationListener countingListener = new CountingInitializationListener(
                        initializationListenerWrapper, 2);

                if (initFlag7) {
                    // Replaces any earlier manager; it gets the ad unit id and the shared counting
                    // listener.
                    personalInfoManager = new PersonalInfoManager(context,
                            sdkConfiguration.getAdUnitId(), countingListener);
                    personalInfoManager.setAllowLegitimateInterest(
                            sdkConfiguration.getLegitimateInterestAllowed());
                    // Only obtains the ClientMetadata instance for this context; the return value
                    // is not used.
                    ClientMetadata.getInstance(context);
                }

                if (initAdapter) {
                    // Builds the adapter manager with the same counting listener, then initialises
                    // it with the adapter classes, mediated network configs and request options
                    // from the configuration.
                    adapterConfigurationManager = new AdapterConfigurationManager(countingListener);
                    adapterConfigurationManager.initialize(
                            context,
                            sdkConfiguration.getAdapterConfigurationClasses(),
                                    sdkConfiguration.getMediatedNetworkConfigurations(),
                                    sdkConfiguration.getLansaNiaRequestOptions());
                }
            }
        }

        // Reached only when none of the early returns above fired, so repeat, concurrent and
        // off-main-thread calls do not report another init.
        if(initLManager){
            try {
                AdEventTracker.reportInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * 用于判断初始化是否完成。
     *
     * @return 初始化是否完成
     */
    public static boolean isSdkInitialized() {
        // Turns true only when notifyInitializationListener runs, which happens after the wrapped
        // listener fires or on a repeat call once already initialised.
        return sdkInitialized;
    }

    /**
     * 在游戏的OnPause方法中调用
     */
    @ReflectionTarget
    public static void onActivityPause() {
        JMData.onPause();
    }

    /**
     * 在游戏的onResume方法中调用
     */
    @ReflectionTarget
    public static void onActivityResume() {
        JMData.onResume();
    }

    /**
     * 游戏在 OnbackPressed方法中进行调用
     *
     * @param activity 激活中的Activity
     */
    public static void onBackPressed(@NonNull Activity activity) {
        // Back presses go only to the lifecycle manager; the rewarded-video activity is not
        // refreshed here.
        LansaNiaLifecycleManager.getInstance(activity).onBackPressed(activity);
    }

    /**
     * 游戏在 OnCreate方法中进行调用
     *
     * @param activity 激活中的Activity
     */
    public static void onCreate(@NonNull Activity activity) {
        // onCreate, onStart, onRestart and onResume also pass the activity to the rewarded-video
        // manager, so it keeps the foreground activity; pause, stop, destroy and back press do
        // not.
        LansaNiaLifecycleManager.getInstance(activity).onCreate(activity);
        updateRewardedVideoActivity(activity);

    }

    /**
     * 游戏在 OnDestroy方法中进行调用
     *
     * @param activity
     *            激活中的 Activity
     */
    public static void onDestroy(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onDestroy(activity);
    }

    /**
     * 游戏在 OnPause方法中进行调用
     *
     * @param activity
     *            激活中的 Activity
     */
    public static void onPause(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onPause(activity);

    }

    /**
     * 游戏在 OnRestart方法中进行调用
     *
     * @param activity
     *            激活中的 Activity
     */
    public static void onRestart(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onRestart(activity);
        updateRewardedVideoActivity(activity);

    }

    /**
     * 游戏在 OnResume方法中进行调用
     *
     * @param activity 激活中的Activity
     */
    public static void onResume(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onResume(activity);
        updateRewardedVideoActivity(activity);
    }

    /**
     * 游戏在 onStart方法中进行调用
     *
     * @param activity
     *            激活中的 Activity
     */
    public static void onStart(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onStart(activity);
        updateRewardedVideoActivity(activity);
    }

    /**
     * 游戏在 onStop方法中进行调用
     *
     * @param activity
     *            激活中的 Activity
     */
    public static void onStop(@NonNull Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onStop(activity);

    }

    /**
     * 这个方法的作用仅限于测试环境重置。不要在线上代码中使用或调用这样的方法。
     */
    @Deprecated
    @VisibleForTesting
    public static void resetBrowserAgent() {
        // Restores the IN_APP default and clears the override, so server-supplied agents apply
        // again.
        browserAgent = BrowserAgent.IN_APP;
        browserAgentOverridden = false;
    }

    public static void setAdsHost(Context context) {
        try {
            // An empty or missing "ad_host" leaves AdMasterManager's host unchanged, and lookup
            // failures are only logged.
            String host = getStringConfig("ad_host", context);
            if (host != null && host.length() > 0) {
                AdMasterManager.setAdHost(host);
            }
        } catch (Exception e) {
            Log.e("LManager", "can't find ads host in asset");
        }
    }

    /**
     * Set if the user will allow legitimate interest in vendors in the GDPR consent page, if it is being
     * shown
     */
    public static void setAllowLegitimateInterest(final boolean allowLegitimateInterest) {
        // Before initializeSdk creates personalInfoManager this call is silently dropped; it is
        // not stored for later.
        if (personalInfoManager != null) {
            personalInfoManager.setAllowLegitimateInterest(allowLegitimateInterest);
        }
    }

    /**
     * SDK提供此接口用于由游戏方设定 Browser当客户点击到达落地页时应该打开哪个 Browser<br/>
     * 如果游戏方没有进行本方法的调用,则意味着以 BrowserAgent.IN_APP的模式打开广告落地页。
     *
     * @see setBrowserAgentFromAdServer(BrowserAgent)
     *
     * @param agent
     *            游戏方设定的 Agent
     */
    public static void setBrowserAgent(@NonNull BrowserAgent agent) {
        Preconditions.checkNotNull(agent);
        // Marks the value as client-chosen, so setBrowserAgentFromAdServer can no longer replace
        // it.
        browserAgent = agent;
        browserAgentOverridden = true;
    }

    /**
     * 按广告服务器的返回设置客户点击到达落地页时应该打开哪个 Browser；游戏方已调用 setBrowserAgent 时不生效。
     *
     * @see setBrowserAgent(BrowserAgent)
     *
     * @param agent
     *            从广告服务器提供过来的 Agent
     */
    public static void setBrowserAgentFromAdServer(@NonNull BrowserAgent agent) {
        Preconditions.checkNotNull(agent);

        // A client choice wins over the server: while overridden, the server value is only logged
        // and discarded.
        if (browserAgentOverridden) {
            LansaNiaLog.log(SdkLogEvent.CUSTOM,
                    "Browser agent already overridden by client with value " + browserAgent);
        } else {
            browserAgent = agent;
        }
    }

    /**
     * 设置 LocationAwareness。
     */
    public static void setLocationAwareness(@NonNull LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(locationAwareness);
        LansaNia.locationAwareness = locationAwareness;
    }

    /**
     * 将地址 经纬度的精度限制到小数点特定位置（0 到 6 位）。
     *
     * @param precision 经纬度的精度
     */
    public static void setLocationPrecision(int precision) {
        // Clamps to 0..6: 9 becomes min(max(0, 9), 6) = 6, -3 becomes min(max(0, -3), 6) = 0, and
        // 4 stays 4.
        locationPrecision = Math.min(Math.max(0, precision), 6);
    }

    /**
     * 设置最小地址刷新时间（毫秒）。
     *
     * @param minimumLocationRefreshTimeMillis 最小地址刷新时间
     */
    public static void setMinimumLocationRefreshTimeMillis(long minimumLocationRefreshTimeMillis) {
        // Stored as given with no clamping, so zero or negative values are kept.
        LansaNia.minimumLocationRefreshTimeMillis = minimumLocationRefreshTimeMillis;
    }

    /**
     * 设置将广告回调转发给 Unity 的监听器。
     */
    @ReflectionTarget
    public static void setUnityAdsCallBack() {

        // Forwards ad events to Unity with UnitySendMessage. Load success and failure for rewarded
        // and interstitial ads are not forwarded. Rewarded and interstitial events carry the JSON
        // from buildRewardedAdInfoJson; native events and the playback error carry only the game
        // entry.
        LansaNiaRewardedVideos.setGameRewardedVideoListener(new
                                                                    BraneLinRewardedVideoListener() {
                                                                    @Override
                                                                    public void onRewardedVideoLoadSuccess(@NonNull String gameEntry, BranelinAdInfo adInfo) {

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoLoadFailure(@NonNull String gameEntry, int errorCode, String errorMsg) {

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoStarted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        UnityPlayer.UnitySendMessage("MopubManager", "rewardedVideoDidAppear", buildRewardedAdInfoJson(gameEntry, adInfo));

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoPlaybackError(@NonNull String gameEntry, int errorCode, String errorMsg) {
                                                                        // Only the bare game entry is sent here, not JSON,
                                                                        // so the Unity handler must read it as plain text.
                                                                        UnityPlayer.UnitySendMessage("MopubManager", "rewardedVideoDidFailToPlay", gameEntry);

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoClicked(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        UnityPlayer.UnitySendMessage("MopubManager", "rewardedVideoDidReceiveTap", buildRewardedAdInfoJson(gameEntry, adInfo));

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoClosed(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        UnityPlayer.UnitySendMessage("MopubManager", "rewardedVideoDidDisappear", buildRewardedAdInfoJson(gameEntry, adInfo));

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoCompleted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        UnityPlayer.UnitySendMessage("MopubManager", "rewardedVideoDidFinishPlay", buildRewardedAdInfoJson(gameEntry, adInfo));

                                                                    }
                                                                });

        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {


            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                // Interstitial callbacks take the entry the interstitial is currently trying to
                // show and build ad info from its last ad response, then reuse the rewarded JSON
                // format.
                UnityPlayer.UnitySendMessage("MopubManager", "interstitialDidAppear", buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));

            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                UnityPlayer.UnitySendMessage("MopubManager", "interstitialDidReceiveTap", buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));

            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                UnityPlayer.UnitySendMessage("MopubManager", "interstitialDidDisappear", buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));

            }
        });
        // Native ad events are forwarded only in this Unity variant; setCocosAdsCallBack installs
        // no native listener.
        LansaNiaNative.setGameNativeListener(new BranelinSDKNativeAdListener() {
            @Override
            public void onNativeAdClicked(String gameEntry){
                UnityPlayer.UnitySendMessage("MopubManager", "onNativeAdClicked", gameEntry);
            }
            @Override
            public void onNativeAdDidShown(String gameEntry){
                UnityPlayer.UnitySendMessage("MopubManager", "onNativeAdDidShown", gameEntry);
            }
            @Override
            public void onNativeAdDismissed(String gameEntry){
                UnityPlayer.UnitySendMessage("MopubManager", "onNativeAdDismissed", gameEntry);
            }
        });
    }

    @ReflectionTarget
    public static void setCocosAdsCallBack() {

        // Cocos counterpart of setUnityAdsCallBack: the same event names and payloads, sent
        // through cocosPluginListener instead of UnitySendMessage.
        LansaNiaRewardedVideos.setGameRewardedVideoListener(new
                                                                    BraneLinRewardedVideoListener() {
                                                                    @Override
                                                                    public void onRewardedVideoLoadSuccess(@NonNull String gameEntry, BranelinAdInfo adInfo) {

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoLoadFailure(@NonNull String gameEntry, int errorCode, String errorMsg) {

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoStarted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        // Each forward checks the listener at event time, so
                                                                        // an event that fires while no Cocos listener is set
                                                                        // is dropped.
                                                                        if(cocosPluginListener != null){
                                                                            cocosPluginListener.callBackToCocos("rewardedVideoDidAppear", buildRewardedAdInfoJson(gameEntry, adInfo));
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoPlaybackError(@NonNull String gameEntry, int errorCode, String errorMsg) {
                                                                        if(cocosPluginListener != null){
                                                                            cocosPluginListener.callBackToCocos("rewardedVideoDidFailToPlay",gameEntry);
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoClicked(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        if(cocosPluginListener != null){
                                                                            cocosPluginListener.callBackToCocos("rewardedVideoDidReceiveTap", buildRewardedAdInfoJson(gameEntry, adInfo));
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoClosed(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        if(cocosPluginListener != null){
                                                                            cocosPluginListener.callBackToCocos("rewardedVideoDidDisappear", buildRewardedAdInfoJson(gameEntry, adInfo));
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onRewardedVideoCompleted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                                                                        // Only the completion callback is wrapped, so an
                                                                        // exception from building the JSON or from the
                                                                        // listener is printed here instead of reaching the
                                                                        // caller.
                                                                        try {
                                                                            if(cocosPluginListener != null){
                                                                                cocosPluginListener.callBackToCocos("rewardedVideoDidFinishPlay", buildRewardedAdInfoJson(gameEntry, adInfo));
                                                                            }
                                                                        }catch (Exception e){
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });

        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {


            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                if(cocosPluginListener != null){
                    // Same payload as the Unity interstitial callback: the entry currently being
                    // shown plus ad info from the last response.
                    cocosPluginListener.callBackToCocos("interstitialDidAppear",buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));
                }
            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                if(cocosPluginListener != null){
                    cocosPluginListener.callBackToCocos("interstitialDidReceiveTap",buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));
                }
            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                if(cocosPluginListener != null){
                    cocosPluginListener.callBackToCocos("interstitialDidDisappear",buildRewardedAdInfoJson(interstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(interstitial.getLastAdResponse())));
                }
            }
        });
    }


    public static void setCocosPluginListener(LansaNia.OnPluginResultListener l){
        // Replaces the listener that every Cocos forward reads at event time; passing null makes
        // later events drop silently.
        cocosPluginListener = l;
    }

    /**
     * Sets a callback listener that receives in game online params.
     * If the params are already available, the listener is called immediately.
     *
     * @param l An implementation of
     *          {@link InGameOnlineParamsListener} that receives the params.
     */
    @ReflectionTarget
    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener l) {
        // Stored first, so later updates can reach it; when AdMasterManager already holds params
        // the listener is called at once, on the caller's thread.
        inGameOnlineParamsListener = l;
        Map<String, String> params = AdMasterManager.getInGameParams();
        if (params != null){
            l.onlineParamsUpdate(params);
        }
    }

    public static boolean shouldAllowLegitimateInterest() {
        // False before initialisation, because there is no manager to ask.
        return personalInfoManager != null && personalInfoManager.shouldAllowLegitimateInterest();
    }

    public static void showDebugLog(boolean show) {
        // Only flips the tracker's log switch; nothing else is changed.
        AdEventTracker.logEnabled = show;
    }

    @ReflectionTarget
    public static void showInterstitialAd(final String gameEntry) {
        // Forbidden entries are rejected and an interstitial ad unit is chosen on the caller's
        // thread; only the AppsFlyer event and the actual show are posted to the main thread.
        if (AdMasterManager.forbiddenEntries.contains(gameEntry)) {
            Log.e("LManager", "showInterstitialAd---gemeEntry is in entrysForbid");
            return;
        }
        final String callBackAdUnit = AdMasterManager.getSuitableAdUnit(gameEntry, "interstitial");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Logs AppsFlyer "af_ad_view" before each show attempt unless the config sets
                    // enable_af to false; the event is logged even if the show itself then fails.
                    if (checkAFEnable(AdEventTracker.getContext())) {
                        AppsFlyerLib.getInstance().logEvent(AdEventTracker.getContext(), "af_ad_view", null);
                    }
                    JDInterstitalManager.showTargetAdunit(gameEntry, callBackAdUnit);
                }
            });
        } else {
            Log.e("LManager", "callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static void showNativeAdFixed(String gameEntry, int position, float scale) {
        // Same gating as hasNativeAd, but the show runs on the caller's thread, unlike the
        // interstitial and video paths.
        if (AdMasterManager.forbiddenEntries.contains(gameEntry)) {
            Log.e("LManager", "entry is in entrysForbid");
            return;
        }
        String callBackAdUnit = AdMasterManager.getSuitableAdUnit(gameEntry, "native");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            JDNativeManager.showTargetAdUnit(gameEntry, callBackAdUnit, position, scale);
        } else {
            Log.e("LManager", "callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static void showVideoAd(final String gameEntry) {
        // Posts straight to the main thread with no forbidden-entry check; any gating is left to
        // LansaNiaRewardedVideos.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LansaNiaRewardedVideos.showRewardedVideo(gameEntry);
            }
        });
    }

    /**
     * Mopub加载视频源时将通过该参数告诉视频源,该参数的意义在于告诉视频源在需要打开广告时应以 原生浏览器打开还是在 应用界面内打开。
     */
    public enum BrowserAgent {
        IN_APP, // MoPub will use an internal browser
        NATIVE;

        @NonNull
        public static BrowserAgent fromHeader(@Nullable Integer integer) {
            // Maps the header value: null → IN_APP, 1 → NATIVE, and any other number (0, 2, …) →
            // IN_APP.
            if (integer == null) {
                return IN_APP;
            }

            return integer == 1 ? NATIVE : IN_APP;
        }
    }

    /**
     * Stored through setLocationAwareness and returned by getLocationAwareness; its default is
     * NORMAL.
     */
    public enum LocationAwareness {
        NORMAL,
        TRUNCATED,
        DISABLED,
    }

    /**
     * Builds the JSON message with the game entry and the ad info passed to the game callbacks.
     */
    private static String buildRewardedAdInfoJson(String gameEntry, BranelinAdInfo adInfo){
        // For entry "main" the result looks like
        // {"gameEntry":"main","adInfo":{"networkType":…,"placementId":…,"adUnitId":…}}. Android's
        // JSONObject.put drops a key whose value is null.
        JSONObject object = new JSONObject();
        try {
            object.put("gameEntry",gameEntry);
            JSONObject adInfoJSON = new JSONObject();
            // A null adInfo throws here; the exception is caught and the result holds only
            // gameEntry, without an "adInfo" object.
            adInfoJSON.put("networkType",adInfo.getNetworkType());
            adInfoJSON.put("placementId",adInfo.getPlacementId());
            adInfoJSON.put("adUnitId",adInfo.getAdUnitId());
            object.put("adInfo",adInfoJSON);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }

    private static void initRewardedVideoModule(@NonNull final Activity activity,
                                                @NonNull final SdkConfiguration sdkConfiguration) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(sdkConfiguration);

        try {
            // Calls the static initializeRewardedVideo(Activity, SdkConfiguration) by reflection,
            // so this class works whether or not the rewarded module is present.
            new Reflection.MethodBuilder(null, "initializeRewardedVideo")
                    .setStatic(Class.forName("com.lansania.mobileads.LansaNiaRewardedVideos"))
                    .setAccessible()
                    .addParam(Activity.class, activity)
                    .addParam(SdkConfiguration.class, sdkConfiguration)
                    .execute();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // If the rewarded video module is not present, then don't try to initialize it.
            LansaNiaLog.log(SdkLogEvent.CUSTOM,
                    "initializeRewardedVideo was called without the rewarded video module");
        } catch (Exception e) {
            // Any other reflective failure, including an exception thrown inside the method, is
            // logged as an error and not rethrown.
            LansaNiaLog.log(SdkLogEvent.ERROR, "Error while initializing rewarded video", e);
        }
    }

    private static void notifyInitializationListener(@Nullable final SdkInitializationListener sdkInitializationListener) {
        // Flags change before the callback is posted, so isSdkInitialized is already true when the
        // listener runs.
        sdkInitializing = false;
        sdkInitialized = true;
        // Runs on every call, so a repeat initializeSdk after success reports init success again.
        AdEventTracker.reportInitSucc();
        // Posted to the main looper, so the listener always runs on the main thread, after the
        // current call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkInitializationListener != null) {
                    sdkInitializationListener.onInitializationFinished();
                }
            }
        });
    }

    @VisibleForTesting
    static void updateRewardedVideoActivity(@NonNull final Activity activity) {
        // The lookup runs at most once per process; if the class or method is missing,
        // updateActivityMethod stays null and later calls skip the invoke.
        if (!updateActivityResolved) {
            updateActivityResolved = true;

            try {
                final Class<?> lansaniaRewardedVideoManager = Class.forName("com.lansania.mobileads.LansaNiaRewardedVideoManager");
                updateActivityMethod = Reflection.getDeclaredMethodWithTraversal(lansaniaRewardedVideoManager, "updateActivity", Activity.class);
            } catch (ClassNotFoundException e) {
                // The method will not be invoked should a reflection error occur.
            } catch (NoSuchMethodException e) {
                // The method will not be invoked should a reflection error occur.
            }
        }

        // Invoked with a null receiver as a static method; access and invocation errors are
        // logged, not rethrown.
        if (updateActivityMethod != null) {
            try {
                updateActivityMethod.invoke(null, activity);
            } catch (IllegalAccessException e) {
                LansaNiaLog.log(SdkLogEvent.ERROR, "Error while attempting to access the update activity method - this should not have happened", e);
            } catch (InvocationTargetException e) {
                LansaNiaLog.log(SdkLogEvent.ERROR, "Error while attempting to access the update activity method - this should not have happened", e);
            }
        }
    }

    private static JSONObject loadSdkInfo(Context context) {
        // Fast path without locking once the config has been loaded or replaced by an empty
        // object.
        if (sdkInfoJson != null) {
            return sdkInfoJson;
        }
        // Checked again inside the lock, so two threads racing past the first check load the file
        // only once.
        synchronized (LansaNia.class) {
            if (sdkInfoJson != null) {
                return sdkInfoJson;
            }
            LogUtil.i("testLoggetPropertyContent");
            BufferedReader reader = null;
            StringBuilder stringBuilder;
            InputStream stream = null;
            try {

                // First tries the exact asset name; any failure leaves stream null for the prefix
                // search below.
                stream = context.getAssets().open("sdkinfo.res");
            } catch (Throwable e) {
            }

            try {

                if (stream == null) {
                    String configFile = null;
                    context.getAssets().list("");
                    // Takes the first root asset whose name starts with "sdkinfo.res", in the
                    // order list returns; no match throws and falls into the catch below.
                    String[] files = context.getAssets().list("");
                    for (String temp : files) {
                        if (temp.startsWith("sdkinfo.res")) {
                            configFile = temp;
                            break;
                        }
                    }
                    if (configFile != null) {
                        stream = context.getAssets().open(configFile);
                    } else {
                        LogUtil.e("djtest not found configFile");
                        throw new Exception("not found configFile");
                    }
                }
                // Lines are appended without separators, so line breaks vanish before parsing;
                // JSON whitespace between tokens is unaffected.
                reader = new BufferedReader(new InputStreamReader(stream));
                stringBuilder = new StringBuilder();

                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }

                String content = stringBuilder.toString();
                sdkInfoJson = new JSONObject(content);
                LogUtil.i("testLoggetPropertyContent finish:" + content);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Any read or parse failure caches an empty object, so later calls never retry the
                // asset and every key lookup falls back to its default.
                sdkInfoJson = new JSONObject();
            } finally {
                try {
                    // Closing the reader also closes the stream under it; the stream is closed
                    // directly only when no reader was created.
                    if (reader != null) {
                        reader.close();
                    } else if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return sdkInfoJson;
    }

    /**
     * Final stage of the counting listener: it logs finish details, marks the SDK initialised, and
     * hands the caller's listener to notifyInitializationListener.
     */
    private static class InitializationListenerWrapper implements SdkInitializationListener {
        @Nullable
        private SdkInitializationListener mSdkInitializationListener;

        InitializationListenerWrapper(@Nullable final SdkInitializationListener listener) {
            mSdkInitializationListener = listener;
        }

        @Override
        public void onInitializationFinished() {
            // Logs the adapter manager's advanced bidder details as part of the finish event.
            LansaNiaLog.log(SdkLogEvent.INIT_FINISHED, adapterConfigurationManager.getAdvancedBidderDetails());
            notifyInitializationListener(mSdkInitializationListener);
            // The reference is cleared after the first notification, so a second call still marks
            // the SDK initialised but never calls the caller's listener twice.
            mSdkInitializationListener = null;
        }
    }
}
