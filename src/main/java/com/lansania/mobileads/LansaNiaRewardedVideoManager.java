/*
 * Manages rewarded video ads through one process-wide instance. init creates the instance.
 * loadVideo builds a request URL and hands it to RewardedAdsLoaders. loadCustomEvent takes an
 * AdResponse, creates the named CustomEventRewardedAd by reflection, stores rewards and a
 * completion URL in RewardStore, arms a timeout and starts the adapter load. Adapters report back
 * through the static onRewardedVideo... methods, which find the ad unit either from the unit
 * currently showing or from RewardStore's mapping of adapter class and third-party id, then post
 * listener notifications to the main thread. showVideo maps an entry id to a suitable unit, checks
 * that it is ready and marks it as current until it closes or fails.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.base.util.io.PreferencesUtil;
import com.lansania.common.AdReport;
import com.lansania.common.ClientMetadata;
import com.lansania.common.LansaNia;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.Preconditions;
import com.lansania.common.SharedPreferencesHelper;
import com.lansania.common.VisibleForTesting;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.LansaNiaCollections;
import com.lansania.common.util.Json;
import com.lansania.common.util.Reflection;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.common.util.Utils;
import com.lansania.network.AdResponse;
import com.lansania.network.LansaNiaNetworkError;
import com.lansania.volley.NoConnectionError;
import com.lansania.volley.VolleyError;
import com.branelin.BraneLinSDK;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.CUSTOM;
import static com.lansania.mobileads.LansaNiaErrorCode.INTERNAL_ERROR;
import static com.lansania.mobileads.LansaNiaErrorCode.NO_CONNECTION;
import static com.lansania.mobileads.LansaNiaErrorCode.NO_FILL;
import static com.lansania.mobileads.LansaNiaErrorCode.REWARDED_CURRENCIES_PARSING_ERROR;

public class LansaNiaRewardedVideoManager {

    /**
     * The single instance set by init. Most static entry points check it for null, but the adapter
     * callbacks read it directly, so init must run before any ad is loaded.
     */
    private static LansaNiaRewardedVideoManager instance;
    /**
     * Held weakly so the manager does not keep an Activity alive. loadCustomEvent abandons a load
     * when it has been cleared, and updateActivity replaces it.
     */
    @NonNull
    private WeakReference<Activity> activityRef;
    /**
     * Application context taken from the launch activity. It is used for requests, analytics and
     * preferences because it outlives any single activity.
     */
    @NonNull
    private final Context appContext;
    /**
     * Tracks the load state of each ad unit (loading, ready, retry allowed). It is created with
     * this manager as its owner.
     */
    @NonNull
    private final RewardedAdsLoaders adsLoaders;
    /**
     * The app's listener. Every notification checks it for null, so setting null just silences
     * callbacks.
     */
    @Nullable
    private LansaNiaRewardedVideoListener videoListener;
    /**
     * Per ad unit store of adapters, rewards, custom data, completion URLs and the unit currently
     * showing.
     */
    @NonNull
    private final RewardStore adStore;
    /**
     * Bound to the main looper, so every listener notification posted through runOnMainThread runs
     * on the UI thread.
     */
    @NonNull
    private final Handler mainHandler;
    /**
     * Created with the no-argument constructor, so timeouts run on the looper of the thread that
     * called init.
     */
    @NonNull
    private final Handler timeoutHandler;
    /**
     * Pending load timeouts keyed by ad unit id, so cancelTimeout can find one and unpost it.
     */
    @NonNull
    private final Map<String, Runnable> timeoutRunnables;
    /**
     * Settings passed to init. getGlobalMediationSettings looks them up by exact class.
     */
    @NonNull
    private final Set<MediationSettings> globalMediationSettings;
    /**
     * Per ad unit settings. They are replaced on each loadVideo call that gets past the showing
     * and ready checks.
     */
    @NonNull
    private final Map<String, Set<MediationSettings>> instanceMediationSettings;
    /**
     * Static, but assigned in the constructor. It holds the server extras JSON of each
     * CustomEventRewardedVideo adapter, keyed by adapter class name.
     */
    @NonNull
    private static SharedPreferences customEventSettingsPrefs;

    /**
     * Private, so only init creates the instance. Null entries in the settings varargs are dropped
     * by addAllNonNull.
     */
    private LansaNiaRewardedVideoManager(@NonNull final Activity launchActivity,
                                        final MediationSettings... globalMediationSettings) {
        activityRef = new WeakReference<>(launchActivity);
        appContext = launchActivity.getApplicationContext();
        adStore = new RewardStore();
        mainHandler = new Handler(Looper.getMainLooper());
        this.globalMediationSettings = new HashSet<>();
        LansaNiaCollections.addAllNonNull(this.globalMediationSettings, globalMediationSettings);
        instanceMediationSettings = new HashMap<>();
        timeoutHandler = new Handler();
        timeoutRunnables = new HashMap<>();
        adsLoaders = new RewardedAdsLoaders(this);

        customEventSettingsPrefs = SharedPreferencesHelper.getSharedPreferences(appContext,
                "earsuperCustomEventSettings");
    }

    // Static Singleton Methods

    /////////////////////////////////////////////////
    /*初始化激励视频*/
    /////////////////////////////////////////////////
    public synchronized static void init(@NonNull final Activity activity,
                                         MediationSettings... mediationSettings) {

        // synchronized makes the null check and the creation one step, so concurrent calls still
        // create a single instance. Later calls are only logged, and their activity and settings
        // are ignored.
        if (instance == null) {
            instance = new LansaNiaRewardedVideoManager(activity, mediationSettings);
        } else {
            LansaNiaLog.log(CUSTOM,
                    "Tried to call initializeRewardedVideo more than once. Only the" +
                            " first initialization call has any effect.");
        }
    }

    /**
     * Replaces any earlier listener. Before init the listener is dropped, not kept for later.
     */
    public static void setVideoListener(@Nullable final LansaNiaRewardedVideoListener listener) {
        if (instance != null) {
            instance.videoListener = listener;
        } else {
                com.galvono.AdEventTracker.logError("Error--setVideoListener");

            logNotInitialized();
        }
    }

    /**
     * Load mediated rewarded video ad.
     *
     * @param adUnitId          Ad unit id of the rewarded ad to load.
     */
    public static void loadVideo(@NonNull final String adUnitId,
                                 @Nullable final RequestParameters requestParameters,
                                 @Nullable final MediationSettings... mediationSettings) {
        Preconditions.checkNotNull(adUnitId);
        if (instance == null) {

            logNotInitialized();
            return;
        }

        // A unit that is currently showing is not reloaded. The request is dropped with a log and
        // no listener callback.
        if (adUnitId.equals(instance.adStore.getCurrentAdUnitId())) {
            LansaNiaLog.log(CUSTOM,
                    String.format(Locale.US, "Did not queue rewarded ad request for ad unit %s. " +
                            "The ad is already showing.", adUnitId));
            com.galvono.AdEventTracker.logError("loadVideo---currentlyShowingAdUnitId----canPlay:" + adUnitId);
            return;
        }

        // A unit that is already loaded triggers no new request. The listener still gets a success
        // callback, posted to the main thread.
        if (instance.adsLoaders.isReady(adUnitId)) {
            LansaNiaLog.log(CUSTOM, String.format(Locale.US, "Did not queue rewarded ad request for " +
                            "ad unit %s. This ad unit already finished loading and is ready to show.",
                    adUnitId));
            //直接回调loaded方法，不走networkLoadRequest
            runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    com.galvono.AdEventTracker.logError("loadVideo---onRewardedVideoLoadSuccess----canPlay:" + adUnitId);
                    // instance.videoListener is read when the task runs, so a listener set after
                    // posting still receives the callback.
                    if (instance.videoListener != null) {
                        instance.videoListener.onRewardedVideoLoadSuccess(adUnitId);
                    }
                }
            });
            return;
        }

        // Settings are stored before the request starts, so adapters can read them through
        // getInstanceMediationSettings while they load.
        final Set<MediationSettings> mediationSettingsSet = new HashSet<>();
        LansaNiaCollections.addAllNonNull(mediationSettingsSet, mediationSettings);
        instance.instanceMediationSettings.put(adUnitId, mediationSettingsSet);

        final String keywords = requestParameters == null ? null : requestParameters.mKeywords;
        // User data keywords pass only when personal data collection is allowed at this call.
        // RequestParameters also filtered them when it was built, so both checks must allow them.
        final String userDataKeywords = requestParameters != null
                && LansaNia.canCollectPersonalInformation() ? requestParameters.mUserDataKeywords : null;
        final String weiXinKey = requestParameters == null ? null : requestParameters.mCustomerId;
        final Location location = requestParameters == null ? null : requestParameters.mLocation;

        // The customer id is stored only when it is non-empty. A null or empty one keeps the
        // previous id, which later goes into localExtras and the completion request.
        if (!TextUtils.isEmpty(weiXinKey)) {
            instance.adStore.setCustomerId(weiXinKey);
        }

        final String requestUrl = new WebViewAdUrlGenerator(instance.appContext, false)
                .withAdUnitId(adUnitId)
                .withKeywords(keywords)
                .withUserDataKeywords(userDataKeywords)
                .withLocation(location)
                .generateUrlString("");


        // A random UUID with its hyphens stripped gives a 32-character hex id, e.g.
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000". It is
        // used only for the start-load report.
        String mUUid = UUID.randomUUID().toString();
        final String tmpUUID = mUUid.replaceAll("-", "");

        // Analytics errors are caught so they cannot stop the load.
        try {
            com.galvono.AdEventTracker.reportStartLoadAd("reward", adUnitId,
                    tmpUUID);
        } catch (Exception e) {
            com.galvono.AdEventTracker.logError("LansaniaStartLoadAd---err---video");

        }

        // A null error code marks a first attempt. Retries from handleLoadFailure pass the code of
        // the failure instead.
        dispatchLoad(adUnitId, requestUrl, null);
    }

    /**
     * Shared by first loads and retries, so it checks init again before handing off to
     * requestLoad.
     */
    private static void dispatchLoad(@NonNull final String adUnitId,
                                     @NonNull final String requestUrl,
                                     @Nullable final LansaNiaErrorCode errorCode) {
        if (instance == null) {
            logNotInitialized();

            return;
        }
        instance.requestLoad(adUnitId, requestUrl, errorCode);
    }


    /**
     * Reached by reflection. Null is accepted, and loadCustomEvent then abandons every load until
     * a non-null activity is set.
     */
    @ReflectionTarget
    public static void updateActivity(@Nullable final Activity activity) {
        if (instance != null) {
            instance.activityRef = new WeakReference<>(activity);
        } else {
            logNotInitialized();
        }
    }

    @Nullable
    public static AdResponse getLastAdResponse(String adUnitId) {
        // Any exception yields null instead of throwing. This covers a missing instance and a unit
        // that has no loader, where get returns null.
        try {
            return instance.adsLoaders.mAdUnitToAdLoader.get(adUnitId).mLastDeliveredResponse;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getLastAdResponsePlaceMent(String adUnitId){
        // Stays empty when the placement lookup throws.
        String tmp= "";
        try {

            tmp = com.galvono.AdEventTracker.getPlacementId(getLastAdResponse(adUnitId));

        } catch (Exception e) {
                com.galvono.AdEventTracker.logError("LansaniaRewardedVideoManager---getLastAdResponsePlaceMent---ERROR");

        }
        return tmp;
    }

    public static boolean hasVideo(@NonNull final String adUnitId) {

        // Forbidden entries are rejected even before init is checked.
        if(com.galvono.AdMasterManager.forbiddenEntries.contains(adUnitId)){
            return false;
        }
        if (instance == null) {
            com.galvono.AdEventTracker.logError("manager--hasVideo--instance null:" + adUnitId);
            logNotInitialized();
            return false;
        }


        // The requested id is mapped to a suitable unit, and readiness is checked on that unit,
        // not on the requested id. A null or empty mapping means no video.
        String suitable = com.galvono.AdMasterManager.getSuitableAdUnit(adUnitId, "reward");

        if (suitable==null || suitable.length() == 0) {
            return false;
        }

        final CustomEventRewardedAd customEvent = instance.adStore.getCustomEvent(suitable);

        return canPlay(suitable, customEvent);
    }

    /**
     * Shows a rewarded video for a particular mAdUnitId, if there is a video available.
     *
     * @param adUnitId Ad unit id of the rewarded ad to show.
     */
    public static void showVideo(@NonNull final String adUnitId) {

        // When the AppsFlyer check passes, logs an AppsFlyer event with an empty name, then
        // delegates with no custom data.
        if (instance != null &&  LansaNia.checkAFEnable(instance.appContext)) {
            AppsFlyerLib.getInstance().logEvent(instance.appContext, "", null);
        }

        showVideo(adUnitId, null);
    }
    /**
     * Shows a rewarded video for a particular mAdUnitId, if there is a video available.
     *
     * @param originAdUnitId Ad unit id of the entry that asks for the rewarded ad.
     * @param customData     custom data for this instance of the ad. Data longer than 8192
     *                       characters is only logged.
     */
    public static void showVideo(@NonNull final String originAdUnitId, @Nullable final String customData) {

        // Forbidden entries return silently, with no listener callback.
        if(com.galvono.AdMasterManager.forbiddenEntries.contains(originAdUnitId)){
            return;
        }
        com.galvono.AdEventTracker.logError("showVideo:entrhy:" + originAdUnitId);
        if (instance == null) {
            com.galvono.AdEventTracker.logError("showvideo sInstance is null");
            logNotInitialized();
            return;
        }

        // From here on the mapped unit id is used, including for failure callbacks. putAdUnitType
        // below records the mapped id against the original entry id.
        String adUnitId = com.galvono.AdMasterManager.getSuitableAdUnit(originAdUnitId, "reward");

        Preconditions.checkNotNull(adUnitId);

        // Oversized data is only logged and is still stored and sent. For example, 9000 characters
        // logs "(9000 bytes, 8192 maximum)" and is kept.
        if (customData != null && customData.length() > 8192) {
            LansaNiaLog.log(CUSTOM,
                    String.format(Locale.US,
                            "Provided rewarded ad custom data parameter longer than supported" +
                                    "(%d bytes, %d maximum)", customData.length(),
                            8192));
        }

        final CustomEventRewardedAd customEvent = instance.adStore.getCustomEvent(adUnitId);

        // Requires the loader to be ready, the stored adapter to exist and the adapter itself to
        // report ready.
        if (canPlay(adUnitId, customEvent)) {
            // Rewards exist but none is selected; fail out.
            if (!instance.adStore.getRewards(adUnitId).isEmpty()
                    && instance.adStore.getSelectedReward(adUnitId) == null) {

                // handleLoadFailure may start a retry load instead of notifying the listener.
                instance.handleLoadFailure(adUnitId, LansaNiaErrorCode.REWARD_NOT_SELECTED);
                return;
            }

            // The selected reward is stored against the adapter class, so notifyRewardCompleted
            // can find it through getStoredReward after playback.
            instance.adStore.setSelectedReward(customEvent.getClass(),
                    instance.adStore.getSelectedReward(adUnitId));

            instance.adStore.setCustomData(adUnitId, customData);

            // Marking the unit as current sends later adapter callbacks to this unit alone and
            // blocks loadVideo for it until close or playback error clears it.
            instance.adStore.setCurrentAdUnitId(adUnitId);
            com.galvono.AdMasterManager.putAdUnitType(adUnitId, originAdUnitId);
            // The adapter shows on the activity chosen for the original entry id, not on
            // activityRef.
            customEvent.setShowActivity(BraneLinSDK.getShowEntryActivity(originAdUnitId, "reward"));

            customEvent.show();
        } else {
            // Both branches end in handleLoadFailure with VIDEO_NOT_AVAILABLE, which may retry the
            // load rather than notify.
            if (instance.adsLoaders.isLoading(adUnitId)) {
                com.galvono.AdEventTracker.logError("sInstance.rewardedAdsLoaders.isLoading:" + adUnitId);

                LansaNiaLog.log(CUSTOM, "Rewarded ad is not ready to be shown yet.");
            } else {
                com.galvono.AdEventTracker.logError("sInstance.rewardedAdsLoaders.not loading:" + adUnitId);

                LansaNiaLog.log(CUSTOM, "No rewarded ad loading or loaded.");
            }

            instance.handleLoadFailure(adUnitId, LansaNiaErrorCode.VIDEO_NOT_AVAILABLE);
        }
    }

    @Nullable
    public static <T extends MediationSettings> T getGlobalMediationSettings(
            @NonNull final Class<T> clazz) {
        if (instance == null) {
            logNotInitialized();
            return null;
        }

        // Matches the exact class, so a subclass instance does not match. When several match, the
        // first in HashSet order is returned.
        for (MediationSettings settings : instance.globalMediationSettings) {
            if (clazz.equals(settings.getClass())) {
                return clazz.cast(settings);
            }
        }

        return null;
    }

    @Nullable
    public static <T extends MediationSettings> T getInstanceMediationSettings(
            @NonNull Class<T> clazz,
            @NonNull String adUnitId) {
        if (instance == null) {
            logNotInitialized();
            return null;
        }

        // Null when loadVideo was never called for this unit, or never got past its early returns.
        Set<MediationSettings> mediationSettingsSet = instance.instanceMediationSettings.get(
                adUnitId);

        if (mediationSettingsSet == null) {
            return null;
        }

        for (MediationSettings settings : mediationSettingsSet) {
            if (clazz.equals(settings.getClass())) {
                return clazz.cast(settings);
            }
        }

        return null;
    }

    @NonNull
    public static Set<LansaNiaReward> getAvailableRewards(@NonNull final String adUnitId) {
        if (instance != null) {
            Set<LansaNiaReward> rewardSet = new HashSet<>();
            LansaNiaReward lansaNiaReward = LansaNiaReward.success("test", 1);
            rewardSet.add(lansaNiaReward);
            return rewardSet;
        } else {
            logNotInitialized();
            return Collections.emptySet();
        }
    }

    public static void selectReward(@NonNull final String adUnitId, @NonNull final LansaNiaReward lansaNiaReward) {
        if (instance != null) {
            com.galvono.AdEventTracker.logError("selectReward--todo");
        } else {
            logNotInitialized();
        }
    }

    /**
     * Package-visible for tests. Example: a stored reward (coins, 5) and a successful completion
     * (x, 1) give (coins, 5). With no stored reward the completion itself is returned.
     */
    @VisibleForTesting
    static LansaNiaReward chooseReward(@Nullable final LansaNiaReward rewardFromServer,
                                      @NonNull final LansaNiaReward completedReward) {
        // An unsuccessful completed reward is passed on as is.
        if (!completedReward.isSuccessful()) {
            return completedReward;
        }

        // Otherwise, prefer the stored reward.
        return rewardFromServer == null ? completedReward : rewardFromServer;
    }

    // Non-public, package-access methods for the Core SDK to interface

    void loadCustomEvent(final AdResponse response) {
        // The unit's ad server response. The rest of the method turns it into a loading adapter.
        final String adUnitId = response.getAdUnitId();
        // 30000 ms is passed as the default the response uses when it has no timeout of its own.
        final Integer timeout = response.getAdTimeoutMillis(30000);

        final String adTypeStr = response.getCustomEventClassName();

        // A missing class name fails through handleLoadFailure, which may retry, and reports an
        // adapter error. Exceptions from that report are swallowed.
        if (adTypeStr == null) {
            LansaNiaLog.log(CUSTOM, "Couldn't create custom event, class name was null.");
            handleLoadFailure(adUnitId,
                    LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            try {
                com.galvono.AdEventTracker.deliverAdapterError(adUnitId,com.galvono.AdErrorLogger.buildAdResponseErrorJson(response,LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR));

            } catch (Exception error){

            }
            return;
        }
        // The unit's previous adapter is invalidated before a new one replaces it in the store.
        final CustomEventRewardedAd customEventOld = adStore.getCustomEvent(adUnitId);
        if (customEventOld != null) {
            customEventOld.onInvalidate();
        }

        final CustomEventRewardedAd customEvent;
        Map<String, Object> localExtras;
        Map<String, String> serverExtras;
        long broadcastIdentifier;

        // Any exception in this block, including a failed reflective creation, a wrong type or a
        // throwing adapter load, ends in ADAPTER_CONFIGURATION_ERROR in the catch below.
        try {
            customEvent = Reflection.instantiateClassWithEmptyConstructor(
                    adTypeStr, CustomEventRewardedAd.class);


            // Values handed to the adapter. TreeMap keeps the keys sorted.
            localExtras = new TreeMap<String, Object>();
            localExtras.put("com_lansania_ad_unit_id", adUnitId);
            localExtras.put("rewarded-ad-currency-name",
                    response.getRewardedVideoCurrencyName());
            localExtras.put("rewarded-ad-currency-value-string",
                    response.getRewardedVideoCurrencyAmount());
            localExtras.put("rewarded-ad-duration",
                    response.getRewardedDuration());
            localExtras.put("should-reward-on-click",
                    response.shouldRewardOnClick());
            localExtras.put("earsuper-intent-ad-report",
                    new AdReport(adUnitId, ClientMetadata.getInstance(appContext), response));
            // A fresh id for each load, passed to the adapter in localExtras.
            broadcastIdentifier = Utils.generateUniqueId();
            localExtras.put("broadcastIdentifier", broadcastIdentifier);
            localExtras.put("rewarded-ad-customer-id", adStore.getCustomerId());

            String rewardedCurrencies = response.getRewardedCurrencies();
            // Rewards are reset and cleared before being filled again, so a unit never keeps
            // rewards from an earlier response.
            adStore.resetAvailableRewards(adUnitId);
            adStore.clearRewards(adUnitId);
            // Without a multi-currency header, the response's single currency name and amount
            // become the selected reward. Otherwise storeRewards parses the JSON.
            if (TextUtils.isEmpty(rewardedCurrencies)) {
                adStore.setReward(adUnitId, response.getRewardedVideoCurrencyName(),response.getRewardedVideoCurrencyAmount());
            } else {
                try {
                    storeRewards(adUnitId, rewardedCurrencies);
                } catch (Exception jsonException) {
                    LansaNiaLog.log(CUSTOM, "Error parsing rewarded currencies JSON header: " +
                            rewardedCurrencies);
                    handleLoadFailure(adUnitId, REWARDED_CURRENCIES_PARSING_ERROR);
                    try {
                        com.galvono.AdEventTracker.deliverAdapterError(adUnitId,com.galvono.AdErrorLogger.buildAdResponseErrorJson(response,REWARDED_CURRENCIES_PARSING_ERROR));
                    } catch (Exception error){

                    }
                    return;
                }
            }

            // Kept for sendCompletionRequest, which calls this URL after the video completes.
            adStore.setCompletionUrl(adUnitId, response.getRewardedVideoCompletionUrl());


            final Activity activity = activityRef.get();

            // The unit's loader is removed and no listener callback is made, so the app sees
            // neither success nor failure for this load.
            if (activity == null) {
                LansaNiaLog.log(CUSTOM, "Could not load custom event because Activity reference " +
                        "was null. Call LansaNia#updateActivity before requesting " +
                        "more rewarded ads.");
                adsLoaders.removeLoader(adUnitId);
                return;
            }

            // Reports a timeout if the custom event does not load in time.
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The timeout goes through onRewardedVideoLoadFailure with the adapter's class
                    // and network id, so it reaches units through the RewardStore mapping and may
                    // retry. The adapter is invalidated afterwards.
                    LansaNiaLog.log(CUSTOM, "Custom Event failed to load rewarded ad in a timely fashion.");
                    com.galvono.AdEventTracker.logError("onRewardedVideoLoadFailure--delay");
                    try {
                        com.galvono.AdEventTracker.deliverAdapterError(adUnitId,com.galvono.AdErrorLogger.buildAdResponseErrorJson(response,LansaNiaErrorCode.NETWORK_TIMEOUT));
                    } catch (Exception error){

                    }
                    onRewardedVideoLoadFailure(customEvent.getClass(), customEvent.getAdNetworkId(),
                            LansaNiaErrorCode.NETWORK_TIMEOUT);
                    customEvent.onInvalidate();
                }
            };
            // Posted before the adapter starts loading. Success and failure callbacks cancel it
            // through cancelTimeout. With the default, it fires 30000 ms later.
            timeoutHandler.postDelayed(timeoutRunnable, timeout.intValue());
            // One entry per unit. A later load of the same unit replaces the stored runnable.
            timeoutRunnables.put(adUnitId, timeoutRunnable);

            serverExtras = response.getServerExtras();

            // Only CustomEventRewardedVideo adapters have their server extras saved. commit writes
            // synchronously on the calling thread.
            if (customEvent instanceof CustomEventRewardedVideo) {
                String extrasString = new JSONObject(serverExtras).toString();
                LansaNiaLog.log(CUSTOM, String.format(Locale.US, "Updating init settings for " +
                        "custom event %s with params %s", adTypeStr, extrasString));
                customEventSettingsPrefs.edit().putString(adTypeStr, extrasString).commit();
            }

            LansaNiaLog.log(CUSTOM, String
                    .format(Locale.US, "Loading custom event with class name %s",
                            adTypeStr));
            try {
                com.galvono.AdEventTracker.logInfo(String
                        .format(Locale.US, "Loading custom event with class name %s",
                                adTypeStr));
            } catch (Exception error) {
                com.galvono.AdEventTracker.logError("Error loading costomer");
            }

            // Starts the adapter load with the weakly held activity and both extra maps.
            customEvent.loadCustomEventWithLoadStrategy(activity, localExtras, serverExtras);

            // The adapter class and this network id form the key PlacementTask later uses to map
            // adapter callbacks back to ad units.
            String adNetworkId = customEvent.getAdNetworkId();
            adStore.storeCustomEvent(adUnitId, customEvent, adNetworkId);

        } catch (Exception e) {
            try {
                com.galvono.AdEventTracker.deliverAdapterError(adUnitId,com.galvono.AdErrorLogger.buildAdResponseErrorJson(response,LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR)) ;

            } catch (Exception error){

            }
            LansaNiaLog.log(CUSTOM,
                    String.format(Locale.US, "Couldn't create custom event with class name %s",
                            adTypeStr));
            handleLoadFailure(adUnitId,
                    LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);



        }

    }

    /**
     * Maps a network error to an error code and reports the load failure.
     */

    void onNetworkError(@NonNull final VolleyError volleyError, @NonNull final String adUnitId) {
        // Defaults to INTERNAL_ERROR. WARMING_UP and NO_FILL reasons become NO_FILL, and a
        // NoConnectionError becomes NO_CONNECTION whatever else applies.
        LansaNiaErrorCode errorCode = INTERNAL_ERROR;
        if (volleyError instanceof LansaNiaNetworkError) {
            final LansaNiaNetworkError lansaNiaNetworkError = (LansaNiaNetworkError) volleyError;

            switch (lansaNiaNetworkError.getReason()) {
                case WARMING_UP:
                case NO_FILL:
                    errorCode = NO_FILL;
                    break;
                default:
                    errorCode = INTERNAL_ERROR;
            }
        }

        if (volleyError instanceof NoConnectionError) {
            errorCode = NO_CONNECTION;
        }

        // May start a retry rather than notify the listener.
        handleLoadFailure(adUnitId, errorCode);

    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoLoadSuccess(
            @NonNull final Class<T> customEventClass,
            @NonNull final String thirdPartyId) {

        // Adapters may call this from any thread. The work is posted to the main thread and
        // dropped before init. Every unit mapped to this class and third-party id is marked
        // loaded.
        runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {

            @Override
            protected void onPlacement(@NonNull String lansaNiaId) {

                // Cancelled first so the pending timeout cannot later report a failure for a
                // loaded ad.
                instance.cancelTimeout(lansaNiaId);
                com.galvono.AdEventTracker.logError("LansaNiaRewardedVideoManager---onRewardedVideoLoadSuccess--forEach--lansaNiaId:" + lansaNiaId+ "--thirdPartyId:"+thirdPartyId);

                instance.adsLoaders.markLoaded(lansaNiaId);
                // The whole analytics block is guarded, so an error here still lets the listener
                // callback below run.
                try {
                    com.galvono.AdEventTracker.reportSuccLoadAd("reward", lansaNiaId,
                            getLastAdResponse(lansaNiaId));
                    //加载成功置获取位置成功的状态
                    Map<String,com.galvono.LoadedAdMessage> map=com.galvono.AdMasterManager.getPlacementMap();
                    AdResponse rsp =getLastAdResponse(lansaNiaId) ;
                    if(rsp!= null){
                       com.galvono.AdUnitState au= com.galvono.AdMasterManager.getAdUnitSettings().get(lansaNiaId);
                       // The price of the placement whose network matches the response's network
                       // type. For example, placements (netA, 1.5) and (netB, 2.0) with type netB
                       // give 2.0. It stays 0 with no settings or no match.
                       double price=0d;
                       if(au!=null){
                           for(com.galvono.PlacementInfo placeinfo:au.getPlacements()){
                               if(placeinfo.getNetwork().equals(rsp.getNetworkType())){
                                   price= placeinfo.getPrice();
                                   break;
                               }
                           }
                       }
                       com.galvono.LoadedAdMessage  lam= new com.galvono.LoadedAdMessage(lansaNiaId , rsp.getNetworkType(),rsp.getCustomEventClassName() , rsp.getServerExtras(), price);
                       map.put(lansaNiaId,lam);
                       com.galvono.AdEventTracker.logInfo("LansaNiaRewardedVideoManager---onRewardedVideoLoadSuccess："+lam.toString());
                    }
                }
                catch (Exception e){
                    com.galvono.AdEventTracker.logError("LansaniaSuccLoadAd---err---video");

                }
                // Called once for each mapped unit.
                if (instance.videoListener != null) {
                    instance.videoListener.onRewardedVideoLoadSuccess(lansaNiaId);
                }
            }
        });

    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoLoadFailure(
            @NonNull final Class<T> customEventClass,
            final String thirdPartyId,
            final LansaNiaErrorCode errorCode) {
        runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {
            @Override
            protected void onPlacement(@NonNull String adUnitId) {
                try{
                    // Analytics failures are swallowed so the failure handling still runs.
                    com.galvono.AdEventTracker.deliverAdapterError(adUnitId,com.galvono.AdErrorLogger.buildPlacementErrorJson(thirdPartyId,errorCode,customEventClass));

                } catch (Exception e){}
                instance.cancelTimeout(adUnitId);

                // Retries unless the loaders refuse or the code is EXPIRED. Only when it does not
                // retry is the listener notified.
                instance.handleLoadFailure(adUnitId, errorCode);

                // An expired bidding ad unit starts a new auction for its group.
                if(adUnitId.contains("bidding") && errorCode == LansaNiaErrorCode.EXPIRED) {
                    com.galvono.AdEventTracker.logInfo("bidding激励广告过期了重新竞价");
                    instance.adsLoaders.removeLoader(adUnitId);
                    Map<String, java.util.Set<String>> map = com.galvono.AdMasterManager.getAdUnitGroups();
                    // There is no break, so every group containing the unit loses that unit's
                    // settings and starts its own auction.
                    for(Map.Entry<String , java.util.Set<String>> entry:map.entrySet()){
                         String placementId = entry.getKey();
                         java.util.Set<String> news = entry.getValue();
                         if(news.contains(adUnitId)){
                            com.galvono.AdMasterManager.getAdUnitSettings().remove(adUnitId);
                             JDBiddingManager.getInstance().startAuction(instance.appContext, placementId, "reward", null);
                         }
                    }
                }

            }
        });
    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoStarted(
            @NonNull final Class<T> customEventClass, final String thirdPartyId) {
        // Read on the caller's thread before posting. A showing unit gets the event alone. With
        // none showing, every unit mapped to the class and id gets it.
        final String currentAdUnitId = instance.adStore.getCurrentAdUnitId();

        if (TextUtils.isEmpty(currentAdUnitId)) {
            runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {
                @Override
                protected void onPlacement(@NonNull String adUnitId) {
                    notifyStarted(adUnitId);
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyStarted(currentAdUnitId);
                }
            });
        }
    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoPlaybackError(
            @NonNull final Class<T> customEventClass,
            final String thirdPartyId,
            final LansaNiaErrorCode errorCode) {
        // Same routing as the start event. Playback errors are always reported to the listener,
        // never retried.
        final String currentAdUnitId = instance.adStore.getCurrentAdUnitId();

        if (TextUtils.isEmpty(currentAdUnitId)) {
            runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {
                @Override
                protected void onPlacement(@NonNull String adUnitId) {
                    notifyPlaybackError(adUnitId, errorCode);
                }
            });

        } else {

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyPlaybackError(currentAdUnitId, errorCode);
                }
            });
        }

        // Cleared right after posting. The posted task already captured the id, so the
        // notification still uses it.
        instance.adStore.setCurrentAdUnitId(null);
    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoClicked(
            @NonNull final Class<T> customEventClass,
            final String thirdPartyId) {
        // Same routing as the start event.
        final String currentAdUnitId = instance.adStore.getCurrentAdUnitId();

        if (TextUtils.isEmpty(currentAdUnitId)) {
            runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {
                @Override
                protected void onPlacement(@NonNull String adUnitId) {
                    notifyClicked(adUnitId);
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyClicked(currentAdUnitId);
                }
            });
        }
    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoClosed(
            @NonNull final Class<T> customEventClass,
            final String thirdPartyId) {
        com.galvono.AdEventTracker.logInfo("LansaNiaRewardedVideoManager---onRewardedVideoClosed:"+customEventClass.getName());
        // Looked up by adapter class name. When found, it records the close time and increments a
        // show count, with an empty first argument, before any notification.
        final  com.galvono.NetworkShowStrategy sstr = com.galvono.AdMasterManager.getCustomEventStrategies().get(customEventClass.getName());
        if(sstr!=null) {
            sstr.setLastTimeRewardClose(System.currentTimeMillis());
            com.galvono.AdMasterManager.incrementInterstitialShowCount("",sstr.getNetwork()) ;
        }
        // Captured before being cleared at the end of the method, so the posted close notification
        // targets the unit that was showing.
        final String currentAdUnitId = instance.adStore.getCurrentAdUnitId();

        if (TextUtils.isEmpty(currentAdUnitId)) {
            runOnMainThread(new PlacementTask(customEventClass, thirdPartyId) {
                @Override
                protected void onPlacement(@NonNull String adUnitId) {
                    notifyClosed(adUnitId);
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyClosed(currentAdUnitId);
                }
            });
        }

        instance.adStore.setCurrentAdUnitId(null);
    }

    public static <T extends CustomEventRewardedAd> void onRewardedVideoCompleted(
            @NonNull final Class<T> customEventClass,
            final String thirdPartyId,
            @NonNull final LansaNiaReward lansaNiaReward) {

        // Not cleared here. The current unit stays set until close or playback error.
        final String currentAdUnitId = instance.adStore.getCurrentAdUnitId();
        com.galvono.AdEventTracker.logInfo("LansaNiaRewardedVideoManager---currentlyShowingAdUnitId:"+currentAdUnitId);

        notifyRewardCompleted(customEventClass, thirdPartyId, lansaNiaReward, currentAdUnitId);

        // Sends nothing when no completion URL is stored for the unit.
        sendCompletionRequest(currentAdUnitId);
    }

    // Private Implementation

    private void requestLoad(@NonNull final String adUnitId,
                             @NonNull final String requestUrl,
                             @Nullable final LansaNiaErrorCode errorCode) {

        // Loads already in progress are dropped, and retries also pass through this check.
        if (adsLoaders.isLoading(adUnitId)) {
            LansaNiaLog.log(CUSTOM, String.format(Locale.US, "Did not queue rewarded ad request " +
                    "for ad unit %s. A request is already pending.", adUnitId));
            return;
        }

        LansaNiaLog.log(CUSTOM, String.format(Locale.US, "Loading rewarded ad request for ad unit " +
                "%s with URL %s", adUnitId, requestUrl));
        // Forwards the failed attempt's code to the loader, or null for a first load.
        adsLoaders.startLoad(appContext, adUnitId, requestUrl, errorCode);
    }

    private void handleLoadFailure(@NonNull final String adUnitId,
                                   @NonNull final LansaNiaErrorCode errorCode) {
        // Any error code other than EXPIRED may be retried as long as the loaders allow it.
        // Retries pass an empty URL rather than the original one.
        Preconditions.checkNotNull(adUnitId);
        Preconditions.checkNotNull(errorCode);

        if (adsLoaders.canRetry(adUnitId) && !errorCode.equals(LansaNiaErrorCode.EXPIRED)) {
            dispatchLoad(adUnitId, "", errorCode);
        } else {
            if (videoListener != null) {
                // The last report argument is 0 when a listener was notified and 1 when there was
                // none.
                logLoadFailure(adUnitId,errorCode,0);
                videoListener.onRewardedVideoLoadFailure(adUnitId, errorCode);

            } else {
                logLoadFailure(adUnitId,errorCode,1);
            }
        }
    }


    /**
     * Loader readiness alone is not enough: the stored adapter must also report ready. It logs on
     * every call, including calls from hasVideo.
     */
    private static boolean canPlay(String adUnitId, @Nullable final CustomEventRewardedAd customEventRewardedAd) {
        com.galvono.AdEventTracker.logInfo("点击了showVideo---adUnitId:"+adUnitId);

        com.galvono.AdEventTracker.logInfo("sInstance != null:"+(instance != null)+"---customEvent != null:"+(customEventRewardedAd != null));
        if (customEventRewardedAd!=null){
            com.galvono.AdEventTracker.logInfo("customEvent.isReady():"+(customEventRewardedAd.isReady()));

        }
        return instance != null
                && instance.adsLoaders.isReady(adUnitId)
                && customEventRewardedAd != null
                && customEventRewardedAd.isReady();
    }

    private static void logLoadFailure(String adUnitId,LansaNiaErrorCode errorCode,int count){
       try {
           // Report errors are swallowed so failure handling continues.
           com.galvono.AdEventTracker.reportFailLoadAd("reward", adUnitId,
                   errorCode,count);
       }  catch (Exception e){
           com.galvono.AdEventTracker.logError("LansaniaFailLoadAd---err---video");

       }
    }

    private static void notifyClicked(@NonNull final String adUnitId) {
        // Runs on the main thread from posted tasks. The order is an AppsFlyer event, the click
        // report, the listener, then the loaders' click handling.
        if(LansaNia.checkAFEnable(instance.appContext)) {
            // 注入appsfl点击监控事件
            AppsFlyerLib.getInstance().logEvent(instance.appContext, "", null);
        }
        Preconditions.checkNotNull(adUnitId);
        try {
            com.galvono.AdEventTracker.reportClickAd("reward", adUnitId,
                    null , getLastAdResponse(adUnitId));

        } catch (Exception e){
            com.galvono.AdEventTracker.logError("LansaniaClickAd---err---video");

        }
        if (instance.videoListener != null) {
            instance.videoListener.onRewardedVideoClicked(adUnitId);
        }
        instance.adsLoaders.handleClick(adUnitId, instance.appContext);
    }

    private static void notifyClosed(@NonNull final String adUnitId) {
        // Order: report the close, tell the loaders, notify the listener, then drop the unit's
        // placement entry.
        Preconditions.checkNotNull(adUnitId);
        try {
            com.galvono.AdEventTracker.reportClosePlayAd("reward", adUnitId,null
                    ,getLastAdResponse(adUnitId));
        } catch (Exception e){
            com.galvono.AdEventTracker.logError("closePlayAd---err---video");

        }
        instance.adsLoaders.onClosed(adUnitId);

        if (instance.videoListener != null) {
            instance.videoListener.onRewardedVideoClosed(adUnitId);
        }

        com.galvono.AdMasterManager.getPlacementMap().remove(adUnitId);

        // A closed ad unit of a bidding group may start a new auction for that group.
            Map<String, java.util.Set<String>> map = com.galvono.AdMasterManager.getAdUnitGroups();
            // Only the first group containing the closed unit is handled, because of the break at
            // the end of the branch.
            for (Map.Entry<String, java.util.Set<String>> entry : map.entrySet()) {
                String placementId = entry.getKey();
                java.util.Set<String> news = entry.getValue();
                if (news.contains(adUnitId)) {
                    // For example, placement key "p1" gives auction unit id "bidding-p1".
                    String curAuctionId = "bidding-" + placementId;
                    boolean isCurAuctionId = curAuctionId.equals(adUnitId);
                    // Starts true and becomes false only when a reward bidding config exists for
                    // this group and the auction unit has no settings.
                    boolean isExpired = true;
                    Map<String, JSONArray> rewardMap = com.galvono.AdMasterManager.getBiddingConfigs().get("reward");
                    if(rewardMap != null){
                        if(rewardMap.get(placementId) != null){
                            if(com.galvono.AdMasterManager.getAdUnitSettings().get(curAuctionId) == null){
                                isExpired = false;
                            }
                        }
                    }
                    com.galvono.AdEventTracker.logInfo("" + isExpired + "" + adUnitId + "---curPlacementGroup：" + placementId);
                    // Closing the auction unit itself always starts a new auction. Closing another
                    // unit does so only when a config exists and the auction unit lacks settings.
                    // The auction id is removed from the group and settings first.
                    if (isCurAuctionId || !isExpired) {
                        news.remove(curAuctionId);
                        com.galvono.AdMasterManager.getAdUnitSettings().remove(curAuctionId);
                        JDBiddingManager.getInstance().startAuction(instance.appContext, placementId, "reward", null);
                    }
                    break;
                }
            }
    }

    private static void notifyPlaybackError(@NonNull final String adUnitId,
                                            @NonNull final LansaNiaErrorCode errorCode) {
        Preconditions.checkNotNull(adUnitId);
        Preconditions.checkNotNull(errorCode);

        // The loader is removed, so this unit must be loaded again before it can show.
        instance.adsLoaders.removeLoader(adUnitId);


        try {
            // Marks the unit as failed to load. Errors from that call are only logged.
            com.galvono.AdMasterManager.modifyAdStatus(adUnitId, com.galvono.AdStatus.AD_STATUS_LOAD_FAIL, "",errorCode);

        } catch (Exception e){
            com.galvono.AdEventTracker.logError("ModifyAdsQueue--------AD_STATUS_PLAYBACK_ERROR----error");

        }
        if (instance.videoListener != null) {
            instance.videoListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }
    }

    private static void notifyStarted(@NonNull final String adUnitId) {
        Preconditions.checkNotNull(adUnitId);
        // A running count of rewarded starts, kept in the "active_pre" preferences and read
        // through the weakly held activity.
        int totalAdTimes =  PreferencesUtil.getInt(instance.activityRef.get(),   "active_pre", "total_count",0);
        totalAdTimes++;
        PreferencesUtil.putInt(instance.activityRef.get(), "active_pre","total_count",totalAdTimes);
        long firstAfTime =  PreferencesUtil.getLong(instance.activityRef.get(),   "active_pre", "first_five_times_afEvent",0);
        long curTimeLong = new Date(System.currentTimeMillis()).getTime();
        // Milliseconds since the stored time. With the default of 0 this is the full epoch time,
        // far above one day.
        long calTime = curTimeLong - firstAfTime;
        // Example: the 5th start with a stored time 3 hours earlier logs an event named "5". The
        // 6th start logs nothing. The 10th logs "10" only if still within 86400000 ms.
        if (totalAdTimes > 1 &&  totalAdTimes % 5 == 0 && calTime <= 86400000 && LansaNia.checkAFEnable(instance.appContext)) {
            // Every fifth start within a day of the stored first time is reported.
            AppsFlyerLib.getInstance().logEvent(instance.activityRef.get(), totalAdTimes + "", null);
        }
        try {
            com.galvono.AdEventTracker.reportStartPlayAd("reward", adUnitId,
                    null , getLastAdResponse(adUnitId));
        } catch (Exception e) {
            com.galvono.AdEventTracker.logError("LansaniaStartPlayAd---err---video");
        }
        if (instance.videoListener != null) {
            instance.videoListener.onRewardedVideoStarted(adUnitId);
        }

        // The loaders learn of playback start only after the report and the listener.
        instance.adsLoaders.onPlaybackStarted(adUnitId, instance.appContext);
    }

    private static <T extends CustomEventRewardedAd>
    void notifyRewardCompleted(@NonNull final Class<T> customEventClass,
                               @Nullable final String thirdPartyId,
                               @NonNull final LansaNiaReward lansaNiaReward,
                               @Nullable final String currentAdUnitId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // The reward stored by showVideo under this adapter class, or null when none was
                // stored.
                final LansaNiaReward rewardFromServer =
                        instance.adStore.getStoredReward(customEventClass);

                final LansaNiaReward chosenReward = chooseReward(rewardFromServer, lansaNiaReward);

                final Set<String> adUnitIds = new HashSet<>();
                // With no unit showing, every unit mapped to the class and third-party id is
                // credited.
                if (TextUtils.isEmpty(currentAdUnitId)) {
                    adUnitIds.addAll(
                            instance.adStore.getAdUnitIds(customEventClass, thirdPartyId));
                } else {
                    adUnitIds.add(currentAdUnitId);
                }

                try {
                    // The report uses currentAdUnitId even when it is empty.
                    com.galvono.AdEventTracker.reportFinishPlayAd("reward", currentAdUnitId, null
                    ,getLastAdResponse(currentAdUnitId));
                } catch (Exception e){
                    com.galvono.AdEventTracker.logError("LansaniaFinishPlayAd---err---insert");
                }


                // One call carries all credited units together with the chosen reward.
                if (instance.videoListener != null) {
                    instance.videoListener.onRewardedVideoCompleted(adUnitIds, chosenReward);
                }
            }
        });
    }

    private void cancelTimeout(@NonNull final String adUnitId) {
        // Removes the map entry and unposts it. Does nothing when no timeout is pending for the
        // unit.
        Runnable runnable = timeoutRunnables.remove(adUnitId);
        if (runnable != null) {
            timeoutHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Maps an adapter class and third-party key to ad unit ids and calls onPlacement for each one.
     * When no unit matches, nothing happens.
     */
    private abstract static class PlacementTask implements Runnable {
        @NonNull
        private final Class<? extends CustomEventRewardedAd> customEventClass;
        @NonNull
        private final String placementKey;

        PlacementTask(@NonNull final Class<? extends CustomEventRewardedAd> customEventClass,
                      @NonNull final String placementKey) {
            Preconditions.checkNotNull(customEventClass);
            Preconditions.checkNotNull(placementKey);

            this.customEventClass = customEventClass;
            this.placementKey = placementKey;
        }

        @Override
        public void run() {
            // Resolved when the task runs on the main thread, not when it is built, so mappings
            // stored in between are seen.
            for (final String adUnitId : instance.adStore.getAdUnitIds(customEventClass, placementKey)) {
                onPlacement(adUnitId);
            }
        }

        protected abstract void onPlacement(@NonNull final String adUnitId);
    }

    // Utilities
    private void storeRewards(@NonNull final String adUnitId,
                              @NonNull final String rewardedCurrenciesJsonString)
            throws JSONException {

        // Expects an object holding a "rewards" array of objects with name and amount. For
        // example, {"rewards":[{"name":"Coins","amount":"8"}]} selects Coins 8 and also adds it to
        // the available rewards.
        Map<String, String> rewardedCurrenciesMap = Json
                .jsonStringToMap(rewardedCurrenciesJsonString);

        // Iterate through the rewards and translate each to an LansaNiaReward object
        String[] rewardJsonArray =
                Json.jsonArrayToStringArray(rewardedCurrenciesMap.get("rewards"));

        // Only a single entry becomes the selected reward. With several, none is selected, and
        // showVideo fails with REWARD_NOT_SELECTED until one is chosen.
        if (rewardJsonArray.length == 1) {
            Map<String, String> firstReward = Json.jsonStringToMap(rewardJsonArray[0]);
            String rewardName = firstReward.get("name");
            String rewardAmount = firstReward.get("amount");
            adStore.setReward(adUnitId, rewardName, rewardAmount);
        }

        // Every entry, including a lone one, is added to the unit's available rewards.
        for(String rewardItem : rewardJsonArray){
            final Map<String, String> reward = Json.jsonStringToMap(rewardItem);
            String name = reward.get("name");
            String amount = reward.get("amount");
            adStore.addReward(adUnitId, name, amount);
        }
    }

    private static void sendCompletionRequest(@Nullable final String currentAdUnitId) {

        // Read on the caller's thread. A missing or empty URL means no request at all.
        final String completionUrl = instance.adStore.getCompletionUrl(currentAdUnitId);

        if (TextUtils.isEmpty(completionUrl)) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs. With no selected reward the label is "" and the amount
                // is "0".
                final LansaNiaReward lastReward = instance.adStore.getSelectedReward(currentAdUnitId);
                final String lastRewardName = lastReward == null ? "" : lastReward.getLabel();
                final String lastRewardAmount =
                        lastReward == null ? Integer.toString(0) : Integer.toString(lastReward.getAmount());

                CustomEventRewardedAd customEvent = instance.adStore.getCustomEvent(currentAdUnitId);
                final String networkClassName = customEvent == null || customEvent.getClass() == null
                        ? null
                        : customEvent.getClass().getName();

                // The custom data stored by showVideo for this unit, sent with the completion
                // request.
                String rewardedVideoData = instance.adStore.getCustomData(currentAdUnitId);

                RewardedVideoCompletionRequestHandler.makeRewardedVideoCompletionRequest(
                        instance.appContext, completionUrl, instance.adStore.getCustomerId(),
                        lastRewardName, lastRewardAmount, networkClassName, rewardedVideoData);
            }
        });
    }

    /**
     * Always posts, even on the main thread, so the task runs after the current message. Before
     * init the task is dropped.
     */
    private static void runOnMainThread(@NonNull final Runnable runnable) {
        if (instance != null) {
            instance.mainHandler.post(runnable);
        }
    }

    // Utilities for error logging
    private static void logNotInitialized() {
        LansaNiaLog.log(CUSTOM, "LansaNia rewarded ad was not initialized. You must call " +
                "LansaNia.initializeRewardedVideo() before loading or attempting to play " +
                "rewarded ads.");
    }

    public static final int API_VERSION = 1;

    /**
     * Optional targeting values for loadVideo. The shorter constructors chain down to the
     * four-argument one with nulls.
     */
    public static final class RequestParameters {
        @Nullable
        public final String mKeywords;
        @Nullable
        public final String mUserDataKeywords;
        @Nullable
        public final String mCustomerId;
        @Nullable
        public final Location mLocation;

        public RequestParameters(@Nullable String mKeywords) {
            this(mKeywords, (String) null);
        }

        public RequestParameters(@Nullable String mKeywords, @Nullable String mUserDataKeywords) {
            this(mKeywords, mUserDataKeywords, (Location) null);
        }

        public RequestParameters(@Nullable String mKeywords, @Nullable String mUserDataKeywords, @Nullable Location mLocation) {
            this(mKeywords, mUserDataKeywords, mLocation, (String) null);
        }

        public RequestParameters(@Nullable String mKeywords, @Nullable String mUserDataKeywords,
                                 @Nullable Location mLocation, @Nullable String mCustomerId) {
            this.mCustomerId = mCustomerId;
            this.mKeywords = mKeywords;
            // Consent is checked once, when the object is built. Without it, user data keywords
            // and location are stored as null, while keywords and customer id are kept.
            boolean canCollectPersonalInformation = LansaNia.canCollectPersonalInformation();
            this.mUserDataKeywords = canCollectPersonalInformation ? mUserDataKeywords : null;
            this.mLocation = canCollectPersonalInformation ? mLocation : null;
        }
    }

    public static  HashMap<String,String> readyShowMap=new HashMap<>();

}
