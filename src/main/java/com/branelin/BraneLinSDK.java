/*
 * Static facade that forwards an app's ad calls to the LansaNia, JDBannerManager, JDSplashManager
 * and AdMasterManager classes. These calls cover init, lifecycle, has-checks and show calls for
 * interstitial, rewarded video, native, banner and splash. initSDK sets up the chain: it fills
 * network headers, configures JMData logging with a PUID, registers an event listener that
 * forwards ad events into JMData, and requests A/B settings from the server. Show calls record the
 * caller's Activity and ViewGroup as weak references in two static maps keyed "entry_type", which
 * the getShowEntry methods read back later. The static useUpltv flag, when true, makes the
 * has-checks return false and stops lifecycle forwarding and the interstitial and video show
 * calls.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.base.IPublic;
import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.base.util.ThreadUtil;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.nativeads.LansaNiaNative;
import com.lansania.splashads.JDSplashManager;
import com.galvono.AdMasterManager;
import com.galvono.AdEventTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BraneLinSDK implements IPublic {
    /**
     * Copied from AdEventTracker.sdkVersion once, when the class initializes, and only used in log
     * lines here.
     */
    public static String InterFaceSDKVersion = AdEventTracker.sdkVersion;
    /**
     * When true, hasInterstitial and hasRewardedVideo return false, lifecycle callbacks are not
     * forwarded, and the posted show runnables skip the ad call; nothing in this class sets it.
     */
    public static boolean useUpltv = false;
    /**
     * Keys are built by getAdMapKeyString; values are weak so a finished Activity can still be
     * collected, and a key may map to null when a show call passed no activity.
     */
    private static HashMap<String, WeakReference<Activity>> mapAdsActivityContainer = new HashMap<>();
    /**
     * Same keying as the activity map, but only banner and interstitial show calls write here.
     */
    private static HashMap<String, WeakReference<ViewGroup>> mapAdsViewGroupContainer = new HashMap<>();


    /**
     * Stores the string as-is in AdMasterManager.localSettingJson, with no validation.
     */
    public static void setAdsKey(String key) {
        AdMasterManager.localSettingJson = key;
    }

    /**
     * Each call replaces whatever was stored for the key, so ("level1", "reward", null) stores
     * "level1_reward" -> null and a later getShowEntryActivity for that key returns null.
     */
    private static void addShowEntryActivity(String gameEntry, String type, Activity mActivity) {
        if (mActivity == null) {
            Log.e("LManager", "addShowEntryActivity---mActivity is null ");
            if (mapAdsActivityContainer != null)
                mapAdsActivityContainer.put(getAdMapKeyString(gameEntry, type), null);
        } else {
            Log.e("LManager", "addShowEntryActivity---mActivity: " + mActivity.getLocalClassName());
            WeakReference<Activity> wActivity = new WeakReference<>(mActivity);
            if (mapAdsActivityContainer != null)
                mapAdsActivityContainer.put(getAdMapKeyString(gameEntry, type), wActivity);
        }
    }

    /**
     * Like addShowEntryActivity, a null view group overwrites any view group stored earlier for
     * the same entry and type.
     */
    private static void addShowEntryViewGroup(String gameEntry, String type, ViewGroup mViewGroup) {
        if (mViewGroup == null) {
            Log.e("LManager", "addShowEntryViewGroup---mViewGroup is null ");
            if (mapAdsViewGroupContainer != null)
                mapAdsViewGroupContainer.put(getAdMapKeyString(gameEntry, type), null);
        } else {
            WeakReference<ViewGroup> mWeakViewGroup = new WeakReference<>(mViewGroup);
            if (mapAdsViewGroupContainer != null)
                mapAdsViewGroupContainer.put(getAdMapKeyString(gameEntry, type), mWeakViewGroup);
        }
    }

    public static void closeNativeAd(String entry) {
        LansaNiaNative.closeNativeAd(entry);
    }

    public static void dismissBanner() {
        JDBannerManager.dismissBanner();
    }

    /**
     * Returns "isNull" for null, "branelin" for an empty string, and otherwise the input
     * unchanged.
     */
    public static String getABMedia(String adunit) {
        if (adunit == null) {
            return "isNull";
        } else if (adunit.equals("")) {
            return "branelin";
        } else if (adunit.equals("")) {
            return "";
        }
        return adunit;
    }

    /**
     * Joins entry and type with an underscore, e.g. ("main", "banner") -> "main_banner"; string
     * concatenation turns a null part into "null".
     */
    private static String getAdMapKeyString(String gameentry, String adtype) {
        String key = gameentry + "_" + adtype;
        Log.i("LManager", "getAdMapKeyString:" + key);
        return key;
    }

    public static LansaNia.OnPluginResultListener getCocosPluginListener() {
        return LansaNia.getCocosPluginListener();
    }

    /**
     * Wraps the caller's listener so each map update from LansaNia is forwarded; with a null
     * listener nothing is registered and any earlier listener stays in place.
     */
    public static void getInGameOnlineParams(final InGameOnlineParamsListener mListener) {
        if (mListener != null) {
            LansaNia.InGameOnlineParamsListener l = new LansaNia.InGameOnlineParamsListener() {
                @Override
                public void onlineParamsUpdate(Map<String, String> map) {
                    mListener.onlineParamsUpdate(map);
                }
            };
            LansaNia.setInGameOnlineParamsListener(l);
        }
    }


    /**
     * Returns null if the key is absent, the map is empty, the activity was collected, or the
     * lookup throws; a thrown exception is logged.
     */
    public static Activity getShowEntryActivity(String gameEntry, String type) {
        try {
            String key = getAdMapKeyString(gameEntry, type);
            if (mapAdsActivityContainer != null) {
                if (mapAdsActivityContainer.size() != 0) {
                    if (mapAdsActivityContainer.containsKey(key)) {
                        return mapAdsActivityContainer.get(key).get();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Log.e("LManager", "getShowEntryActivity--error");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getShowEntryActivity, but exceptions are swallowed without logging.
     */
    public static ViewGroup getShowEntryViewGroup(String gameEntry, String type) {
        try {
            String key = getAdMapKeyString(gameEntry, type);
            if (mapAdsViewGroupContainer != null) {
                if (mapAdsViewGroupContainer.size() != 0) {
                    if (mapAdsViewGroupContainer.containsKey(key)) {
                        return mapAdsViewGroupContainer.get(key).get();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any exception from LansaNiaInterstitial is treated as "no ad ready" and gives false.
     */
    public static boolean hasInterstitial(String gameEntry) {
        if (useUpltv) {
            return false;
        }
        boolean hasValue = false;
        try {
            hasValue = LansaNiaInterstitial.hasInterstitial(gameEntry);
        } catch (Exception e) {
        }
        return hasValue;


    }

    public static boolean hasNativeAd(String gameEntry) {
        return LansaNiaNative.hasNativeAd(gameEntry);
    }

    /**
     * Any exception from LansaNiaRewardedVideos is treated as "no video ready" and gives false.
     */
    public static boolean hasRewardedVideo(String gameEntry) {
        if (useUpltv) {
            return false;
        }
        boolean hasValue = false;
        try {
            hasValue = LansaNiaRewardedVideos.hasRewardedVideo(gameEntry);
        } catch (Exception e) {
        }
        return hasValue;
    }

    public static boolean hasSplash() {
        return JDSplashManager.hasSplash();
    }

    /**
     * The PUID is set first so the log line and later tracking use it; appContext must be non-null
     * because getPackageName is called on it; the A/B request is keyed by gameid as passed, which
     * initAdsLog builds as cpid_gameid.
     */
    public static void initAds(Context appContext, String gameid, String puid, LansaNia.AdsEventInterface eventListener) {
        AdEventTracker.setPuid(puid);
        try {
            AdEventTracker.customEventEnabled = true;
            AdEventTracker.eventListener = eventListener;
        } catch (Exception e) {
            Log.e("LManager", "Can't not init log");
            e.printStackTrace();
        }
        AdEventTracker.logInfo("BraneLinSDK---initAds with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion + "" + appContext.getPackageName());
        LansaNia.getAbSettingFromServer(gameid, puid, appContext);
    }

    /**
     * Order matters: headers first, then JMData, then initAds with a listener that forwards into
     * JMData.onEvent, so JMData is configured before any ad event can reach it.
     */
    private static void initAdsLog(final Context appContext, String cpid, String gameid, String puid) {
        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);

        com.base.network.HeaderManager.getInstance().init(appContext, cpid + "_" + gameid);
        com.base.network.HeaderManager.getInstance().putHeader("sdk_version", Integer.toString(1));
        com.base.network.HeaderManager.getInstance().putHeader("cp_content_version", "1");
        com.base.network.HeaderManager.getInstance().putHeader("device-id", puid);


        com.base.device.FingerInfo fingerInfo = com.base.device.FingerInfo.getFinger(appContext);
        // The completion callback may run after this method returns; the idfa header is added only
        // when the value is non-null and not the literal string "NULL".
        fingerInfo.complete(appContext, new com.base.device.FingerInfo.CompleteListener() {
            @Override
            public void onFinish(com.base.device.FingerInfo result) {
                if (result != null) {
                    if (result.getIdfa() != null && !result.getIdfa().equals("NULL")) {
                        com.base.network.HeaderManager.getInstance().putHeader("idfa", result.getIdfa());
                    }
                }
            }
        });
        // Configures JMData with cpid, gameid and puid; the other builder values are fixed here.
        JMData.init(appContext, JMConfiguration.init(cpid, gameid)
                .setPostUrl("https://light-client-log.example/clientlog/light_client_log")
                .setTimeUrl("https://light-client-log.example/time")
                .setPostMaskKey("")
                .setPUID(puid));

        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);

        // The id passed on is cpid + "_" + gameid, e.g. cpid "12" and gameid "34" give "12_34".
        initAds(appContext, cpid + "_" + gameid, puid,
                new LansaNia.AdsEventInterface() {
                    @Override
                    public void onEvent(String actionEvent, Map data) {
                        JMData.onEvent(actionEvent, data);
                    }
                });
        Log.i("LManager", "JMData init success");
    }

    /**
     * Reads the PUID from com.base.id.Puid for initialization, then re-reads it from
     * AdEventTracker and requests A/B settings again, so getAbSettingFromServer runs once inside
     * initAds and once here.
     */
    public static void initSDK(Context appContext, String cpid, String gameid) {
        String puid = com.base.id.Puid.getPuid(appContext);
        Log.e("LManager", "puid from com.jdtech.jmdata.id.Puid.getPuid:" + puid);
        initAdsLog(appContext, cpid, gameid, puid);
        Log.i("BraneLinSDK", "initSDK without puid--InterFaceSDKVersion:" + InterFaceSDKVersion);
        puid = AdEventTracker.getPuid(appContext);
        LansaNia.getAbSettingFromServer(cpid + "_" + gameid, puid, appContext);
    }

    /**
     * Stores the caller's PUID in AdEventTracker before initialization; as in the other overload,
     * A/B settings are requested inside initAds and again here.
     */
    public static void initSDK(Context appContext, String cpid, String gameid, String puid) {
        AdEventTracker.setPuid(puid);
        Log.i("LManager", "initSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion);
        initAdsLog(appContext, cpid, gameid, puid);
        LansaNia.getAbSettingFromServer(cpid + "_" + gameid, puid, appContext);
    }

    public static void initSplash(Context appContext) {
        JDSplashManager.init(appContext);
    }

    /**
     * This and the four lifecycle methods below forward to LansaNia only while useUpltv is false.
     */
    public static void onDestroy(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onDestroy(activity);
        }
    }

    public static void onPause(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onPause(activity);
        }
    }

    public static void onResume(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onResume(activity);
        }
    }

    public static void onStart(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onStart(activity);
        }
    }

    public static void onStop(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onStop(activity);
        }
    }

    public static void resetAdsHost(boolean test) {
        AdMasterManager.switchHostMode(test);
    }

    public static void resetAdsModelVer() {
        AdMasterManager.useLegacyApiVersion();
    }

    public static void setAdsHost(String host) {
        AdMasterManager.setAdHost(host);
    }

    /**
     * A null listener is ignored and leaves any earlier plugin listener in place.
     */
    public static void setCocosPluginListener(final OnPluginResultListener mListener) {
        if (mListener != null) {
            LansaNia.OnPluginResultListener l = new LansaNia.OnPluginResultListener() {
                @Override
                public void callBackToCocos(String result, String param) {

                    mListener.callBackToCocos(result, param);
                }
            };
            LansaNia.setCocosPluginListener(l);
        }
    }

    /**
     * Each callback reports the entry currently being shown and ad info built from the last ad
     * response, or, on failure, the error code as an int and as text. Exceptions from building
     * that info or from the caller's listener are swallowed so they don't reach
     * LansaNiaInterstitial. Unlike setCocosPluginListener, a null listener still registers the
     * wrapper, which then does nothing.
     */
    public static void setInterstitialListener(final BraneLinInterstitialAdListener mListener) {
        LansaNiaInterstitial.InterstitialAdListener interstitialAdListener = new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialClicked(LansaNiaInterstitial LansaNiaInterstitial) {
                try {
                    if (mListener != null) {
                        mListener.onInterstitialClicked(LansaNiaInterstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(LansaNiaInterstitial.getLastAdResponse()));
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial LansaNiaInterstitial) {
                try {
                    if (mListener != null) {
                        mListener.onInterstitialDismissed(LansaNiaInterstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(LansaNiaInterstitial.getLastAdResponse()));
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial LansaNiaInterstitial, LansaNiaErrorCode errorCode) {
                try {
                    if (mListener != null) {
                        mListener.onInterstitialFailed(LansaNiaInterstitial.getCurrentTryToShowGameEntry(), errorCode.getIntCode(), errorCode.toString());
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial LansaNiaInterstitial) {
                try {
                    if (mListener != null) {
                        mListener.onInterstitialLoaded(LansaNiaInterstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(LansaNiaInterstitial.getLastAdResponse()));
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial LansaNiaInterstitial) {
                try {
                    if (mListener != null) {
                        mListener.onInterstitialShown(LansaNiaInterstitial.getCurrentTryToShowGameEntry(), AdEventTracker.buildAdInfo(LansaNiaInterstitial.getLastAdResponse()));
                    }
                } catch (Exception e) {
                    return;
                }
            }
        };

        LansaNiaInterstitial.setGameInterstitialListener(interstitialAdListener);

    }

    /**
     * Passed through unwrapped, unlike the interstitial listener.
     */
    public static void setNativeListener(BranelinSDKNativeAdListener mListener) {
        LansaNiaNative.setGameNativeListener(mListener);
    }

    public static void setRewardedVideoListener(BraneLinRewardedVideoListener mListener) {
        LansaNiaRewardedVideos.setGameRewardedVideoListener(mListener);
    }

    public static void setSplashListener(BraneLinSplashAdListener adListener) {
        JDSplashManager.adListener = adListener;
    }

    /**
     * Assigns AdEventTracker.uid directly and only for a non-empty id; setUserId below goes
     * through AdEventTracker.setUid with no check.
     */
    public static void setUserID(String id) {
        if (id != null && id.length() > 0) {
            Log.i("LManager", "set uid:" + id);
            AdEventTracker.uid = id;
        } else
            Log.e("LManager", "setUserID params is null");
    }

    public static void setUserId(String user_id) {
        AdEventTracker.setUid(user_id);
    }

    public static void showBanner(int pos) {
        JDBannerManager.showBanner(pos);
    }

    /**
     * Only records the activity and view group under "entry_banner"; it does not call
     * JDBannerManager itself.
     */
    public static void showBanner(String gameentry, Activity mActivity, ViewGroup mViewGroup) {
        addShowEntryActivity(gameentry, "banner", mActivity);
        addShowEntryViewGroup(gameentry, "banner", mViewGroup);
    }

    public static void showDebugLog(boolean show) {
        LansaNia.showDebugLog(show);
    }

    /**
     * The targets are recorded before the show is posted, so they are already in the maps when it
     * runs; the show runs on the main thread, and useUpltv is checked when the runnable runs, not
     * when it is posted.
     */
    public static void showInterstitialAd(final String entry, Activity mActivity, ViewGroup mViewGroup) {
        addShowEntryActivity(entry, "interstitial", mActivity);
        addShowEntryViewGroup(entry, "interstitial", mViewGroup);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    LansaNiaInterstitial.ShowInterstitial(entry);
                }
            }
        });
    }

    /**
     * Passing nulls overwrites any activity or view group stored earlier for this entry's
     * "interstitial" key.
     */
    public static void showInterstitialAd(String entry) {
        showInterstitialAd(entry, null, null);
    }

    public static void showNativeAdFixed(String entry, int width, float height) {
        LansaNiaNative.showNativeAdFixed(entry, width, height);
    }

    public static void showSplash(Context activity) {
        JDSplashManager.showSplash(activity);
    }

    /**
     * Empty body; the call does nothing.
     */
    public static void showUpltvDebugView(Context context) {
    }

    public static void showVideoAd(String entry) {
        showVideoAd(entry, null);
    }

    /**
     * Records only the activity, under "entry_reward", then posts the show to the main thread as
     * showInterstitialAd does.
     */
    public static void showVideoAd(final String entry, Activity mActivity) {
        addShowEntryActivity(entry, "reward", mActivity);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    LansaNiaRewardedVideos.showRewardedVideo(entry);
                }
            }
        });
    }

    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> mapParams);
    }


    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String index, String result);
    }

    /**
     * Read by getUPltvGameEntry; nothing in this class writes it.
     */
    public static String upltvShowingEntry = "";


    /**
     * Returns the stored entry, or the literal "unkonw" when it is null or empty.
     */
    public static String getUPltvGameEntry() {
        if (upltvShowingEntry != null && upltvShowingEntry.length() != 0) {
            return upltvShowingEntry;
        }
        return "unkonw";
    }


}
