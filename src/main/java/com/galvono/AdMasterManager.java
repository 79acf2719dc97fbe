/*
 * Holds the whole ad configuration and the waterfall state of every unit in static fields, so all
 * callers share one store. applyConfig parses a config JSON into the maps. init then starts the
 * LansaNia mediation SDK and, once the SDK reports ready, loads every unit and starts auctions for
 * each non-banner type. getSuitableAdUnit picks the unit an entry shows, loading units that are
 * due along the way. modifyAdStatus records load outcomes and sets the retry wait of failed units,
 * and incrementInterstitialShowCount feeds the daily limits that networkMayShow checks. init reads
 * adapter settings and units from the store, so they come from whatever config was applied before
 * it.
 */
package com.galvono;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lansania.common.LansaNia;
import com.lansania.common.SdkConfiguration;
import com.lansania.common.SdkInitializationListener;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.mobileads.JDBiddingManager;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.mobileads.JDRewardManager;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.nativeads.JDNativeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad config and the waterfall state: the ad units of each type with their placements and
 * load status, the entries that may not show ads, the cool-downs and daily limits, the bidding
 * groups and the in-game parameters. It picks the ad unit that an entry shows, and loads units
 * that are due.
 */
public class AdMasterManager {

    /**
     * Each applyConfig replaces this set with a new one rather than clearing it, so anyone holding
     * the old set keeps the old contents.
     */
    public static Set<String> forbiddenEntries = new HashSet<>();
    public static String ruleName;
    public static String roadName;
    public static String adModelName;
    /**
     * Set when the mediation SDK finishes initializing.
     */
    public static long lastRefreshTime;
    /** A config given by the game, used when the ad server can't be reached and none is cached. */
    public static String localSettingJson;
    /** How long a failed unit waits before it loads again (ms). */
    public static long waitingTime = 30000;
    /**
     * True only when the last config gave a positive interstitial_cool_down.
     */
    public static boolean coolDownEnabled;
    /**
     * Not set in this class; getSuitableAdUnit measures the interstitial cool-down from it.
     */
    public static long lastShowTime;

    /**
     * Empty until setAdHost is called; getBiddingHost falls back to it.
     */
    private static String adHost = "";
    private static String biddingHost;
    private static boolean testMode;
    /**
     * Sent as the v query parameter: 2, unless useLegacyApiVersion switches it to 1.
     */
    private static int apiVersion = 2;
    private static long interstitialCoolDown;
    /**
     * Replaced only when a config has in_game_params; a config without them keeps the previous
     * map.
     */
    private static Map<String, String> inGameParams;
    /**
     * Maps a unit id to its state. Both unsynchronized paths (modifyAdStatusWithoutCode, init's
     * callback) and the synchronized methods read and write it.
     */
    private static final Map<String, AdUnitState> adUnitSettings = new ConcurrentHashMap<>();
    /**
     * Maps an entry name to the unit ids it may use. An empty map means every entry may use every
     * unit.
     */
    private static final Map<String, Set<String>> entryUnits = new HashMap<>();
    private static final Map<String, Map<String, JSONArray>> biddingConfigs = new HashMap<>();
    /**
     * Maps a group name to unit ids. getSuitableAdUnit widens an entry's units by each group that
     * shares a unit with them.
     */
    private static final Map<String, Set<String>> adUnitGroups = new HashMap<>();
    /**
     * Maps a unit id to its loaded ad. This class never fills it; networkOf reads it and
     * getPlacementMap hands it out.
     */
    private static final Map<String, LoadedAdMessage> placementMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the strategy's class name. Several classes may name the same network, and
     * networkMayShow checks every one that matches.
     */
    private static final Map<String, NetworkShowStrategy> customEventStrategies = new HashMap<>();
    private static final Map<String, Map<String, String>> adapterConfigurations = new HashMap<>();
    /**
     * Maps a unit id to the entry it is being shown for, kept through putAdUnitType and
     * removeAdUnitType.
     */
    private static final Map<String, String> adUnitTypes = new HashMap<>();
    /**
     * Shows per network for showCountDay only. The empty key counts shows reported with no
     * network.
     */
    private static final Map<String, Integer> showCounts = new HashMap<>();
    private static String showCountDay = "";
    /**
     * Held weakly, so the store does not keep an activity alive. Interstitial, native and banner
     * loads are skipped while the reference is empty.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void setAdHost(String host) {
        adHost = host;
    }

    public static String getAdHost() {
        return adHost;
    }

    public static void switchHostMode(boolean test) {
        testMode = test;
    }

    public static void useLegacyApiVersion() {
        apiVersion = 1;
    }

    public static String getBiddingHost() {
        // A missing or empty bidding_host falls back to the ad host.
        return biddingHost == null || biddingHost.length() == 0 ? adHost : biddingHost;
    }

    /** The ad-config request of a game and user. */
    static String getConfigUrl(String gameId, String puid) {
        // Example with default settings, game g and puid p: adHost +
        // /ad/config?game_id=g&puid=p&v=2&mode=release.
        return Uri.parse(adHost + "/ad/config").buildUpon()
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("puid", puid)
                .appendQueryParameter("v", String.valueOf(apiVersion))
                .appendQueryParameter("mode", testMode ? "test" : "release")
                .build().toString();
    }

    /**
     * Reads a config (the "data" of the ad server's answer) into the store. Units keep their
     * state when a unit of the same id is already known.
     */
    public static synchronized void applyConfig(String json) throws JSONException {
        // Malformed JSON, or a required key such as adunitId or an array under adunits, throws
        // JSONException. Fields read before the throw keep their new values.
        JSONObject config = new JSONObject(json);
        ruleName = config.optString("rule_name", null);
        roadName = config.optString("road_name", null);
        adModelName = config.optString("ad_model_name", null);
        // An absent waiting_time keeps the current wait, whereas an absent interstitial cool-down
        // drops to 0 and turns coolDownEnabled off.
        waitingTime = config.optLong("waiting_time", waitingTime);
        interstitialCoolDown = config.optLong("interstitial_cool_down", 0);
        coolDownEnabled = interstitialCoolDown > 0;
        biddingHost = config.optString("bidding_host", null);

        forbiddenEntries = new HashSet<>();
        JSONArray forbidden = config.optJSONArray("forbidden_entries");
        for (int i = 0; forbidden != null && i < forbidden.length(); i++) {
            forbiddenEntries.add(forbidden.getString(i));
        }

        JSONObject params = config.optJSONObject("in_game_params");
        if (params != null) {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, params.getString(key));
            }
            inGameParams = map;
        }

        JSONObject adunits = config.optJSONObject("adunits");
        if (adunits != null) {
            Set<String> listedIds = new HashSet<>();
            for (Iterator<String> types = adunits.keys(); types.hasNext(); ) {
                String adType = types.next();
                // Each ad type maps to an array of units. A unit id listed under two types ends
                // with the state of whichever type is read last.
                JSONArray units = adunits.getJSONArray(adType);
                for (int i = 0; i < units.length(); i++) {
                    JSONObject unit = units.getJSONObject(i);
                    String id = unit.getString("adunitId");
                    listedIds.add(id);
                    AdUnitState old = adUnitSettings.get(id);
                    // The state is rebuilt from the new JSON with the current time, carrying over
                    // only the old status, so a loaded unit stays loaded across a config refresh.
                    adUnitSettings.put(id, new AdUnitState(unit, adType, unit.optInt("priority", 0),
                            System.currentTimeMillis(),
                            old == null ? AdStatus.AD_STATUS_IDLE : old.getStatus(), 0));
                }
            }
            // Units missing from the new config are dropped. A config with no adunits object
            // leaves every unit as it was.
            adUnitSettings.keySet().retainAll(listedIds);
        }

        // Unlike units, entries, biddings, groups, strategies and adapters are replaced whole: if
        // a section is absent from the config, its map ends up empty.
        entryUnits.clear();
        JSONObject entries = config.optJSONObject("entries");
        if (entries != null) {
            for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
                String entry = it.next();
                JSONArray ids = entries.getJSONArray(entry);
                Set<String> set = new HashSet<>();
                for (int i = 0; i < ids.length(); i++) {
                    set.add(ids.getString(i));
                }
                entryUnits.put(entry, set);
            }
        }

        biddingConfigs.clear();
        JSONObject biddings = config.optJSONObject("biddings");
        if (biddings != null) {
            for (Iterator<String> types = biddings.keys(); types.hasNext(); ) {
                String adType = types.next();
                JSONObject groups = biddings.getJSONObject(adType);
                Map<String, JSONArray> byGroup = new HashMap<>();
                for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
                    String group = it.next();
                    byGroup.put(group, groups.getJSONArray(group));
                }
                biddingConfigs.put(adType, byGroup);
            }
        }

        adUnitGroups.clear();
        JSONObject groups = config.optJSONObject("groups");
        if (groups != null) {
            for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
                String group = it.next();
                JSONArray ids = groups.getJSONArray(group);
                Set<String> set = new HashSet<>();
                for (int i = 0; i < ids.length(); i++) {
                    set.add(ids.getString(i));
                }
                adUnitGroups.put(group, set);
            }
        }

        customEventStrategies.clear();
        JSONArray strategies = config.optJSONArray("strategies");
        // A missing numeric field reads as 0, which switches that cool-down or daily limit off.
        for (int i = 0; strategies != null && i < strategies.length(); i++) {
            JSONObject s = strategies.getJSONObject(i);
            customEventStrategies.put(s.getString("class"), new NetworkShowStrategy(s.getString("network"),
                    s.optLong("interstitial_cool_down"), s.optInt("interstitial_max_daily"),
                    s.optLong("reward_cool_down"), s.optInt("reward_max_daily"),
                    s.optLong("reward_load_cool_down"), s.optLong("interstitial_load_cool_down")));
        }

        adapterConfigurations.clear();
        JSONObject adapters = config.optJSONObject("adapter_configurations");
        if (adapters != null) {
            for (Iterator<String> it = adapters.keys(); it.hasNext(); ) {
                String cls = it.next();
                JSONObject settings = adapters.getJSONObject(cls);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, settings.getString(key));
                }
                adapterConfigurations.put(cls, map);
            }
        }

        // The listener is told only after the whole config is stored. It is called even when this
        // config had no params but an earlier one did.
        LansaNia.InGameOnlineParamsListener listener = LansaNia.getInGameOnlineParamsListener();
        if (listener != null && inGameParams != null) {
            listener.onlineParamsUpdate(inGameParams);
        }
    }

    /**
     * Starts the mediation SDK with the config's network adapters, then loads every ad unit and
     * runs the first auctions.
     */
    public static void init(final Context context) {
        // Only an Activity context is kept. With any other context, the previously stored
        // activity, if any, stays in use.
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        SdkConfiguration configuration = new SdkConfiguration(
                adUnitSettings.isEmpty() ? "" : adUnitSettings.keySet().iterator().next(),
                adapterConfigurations.keySet(), adapterConfigurations);
        LansaNia.initializeSdk(context, configuration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // This runs when the SDK reports ready, so the units come from the store at that
                // moment, not from when init was called.
                lastRefreshTime = System.currentTimeMillis();
                for (AdUnitState state : adUnitSettings.values()) {
                    loadAdUnit(state.getAdUnitId(), state.getAdSourceName());
                }
                for (String adType : biddingConfigs.keySet()) {
                    // Banner types get no auction. The loop above is the only place this class
                    // loads banner units.
                    if (!"banner".equals(adType)) {
                        JDBiddingManager.getInstance().startAuction(context, null, adType, null);
                    }
                }
            }
        });
    }

    private static void loadAdUnit(String adUnitId, String adType) {
        Activity activity = activityRef.get();
        // A reward unit loads without an activity. The other three types are skipped while
        // activityRef is empty, and the unit's status stays unchanged.
        switch (adType) {
            case "reward":
                JDRewardManager.ManagerLoadRewardedVideo(adUnitId);
                break;
            case "interstitial":
                if (activity != null) JDInterstitalManager.LoadInterstitial(adUnitId, activity);
                break;
            case "native":
                if (activity != null) JDNativeManager.LoadNative(adUnitId, activity);
                break;
            case "banner":
                if (activity != null) JDBannerManager.LoadBanner(adUnitId, activity);
                break;
            default:
                AdEventTracker.logError("AdMasterManager---unknown ad type:" + adType);
        }
    }

    /**
     * The ad unit an entry shows for an ad type, or "" for none: among the loaded units that the
     * entry may use and whose network is off cool-down and under its daily limit, the one with the
     * highest price, then the highest priority. Units that are due to load (idle, closed, or
     * failed and past their wait) are loaded on the way.
     */
    public static synchronized String getSuitableAdUnit(String entry, String adType) {
        // A null or forbidden entry gets an empty answer for every ad type.
        if (entry == null || forbiddenEntries.contains(entry)) {
            return "";
        }
        long now = System.currentTimeMillis();
        // Example: with a cool-down of 30000, a last show at 100000 and a request at 120000, the
        // gap is 20000, which is below 30000, so no interstitial is offered.
        if ("interstitial".equals(adType) && coolDownEnabled && now - lastShowTime < interstitialCoolDown) {
            return "";
        }
        // When an entry map exists, an entry missing from it gets nothing. With no map at all,
        // allowed stays null and every unit of the type qualifies.
        Set<String> allowed = entryUnits.isEmpty() ? null : entryUnits.get(entry);
        if (allowed == null && !entryUnits.isEmpty()) {
            return "";
        }
        if (allowed != null) {
            // an entry may also use the auction units of the groups its units are in
            allowed = new HashSet<>(allowed);
            for (Set<String> group : adUnitGroups.values()) {
                if (!Collections.disjoint(group, allowed)) {
                    allowed.addAll(group);
                }
            }
        }
        AdUnitState best = null;
        for (AdUnitState state : adUnitSettings.values()) {
            if (!adType.equals(state.getAdSourceName())
                    || (allowed != null && !allowed.contains(state.getAdUnitId()))) {
                continue;
            }
            // A unit that is due is sent to load and left out of this pick. It can win only on a
            // later call, after it reports loaded.
            if (!"banner".equals(adType) && state.canBeLoaded(now)) {
                loadAdUnit(state.getAdUnitId(), adType);
                continue;
            }
            if (state.getStatus() != AdStatus.AD_STATUS_LOAD_SUCCESS || !networkMayShow(state, adType, now)) {
                continue;
            }
            // Example: A (price 1.5, priority 1) and B (1.5, 3) tie on price, so B wins on
            // priority; a unit C at 2.0 would beat both. On a full tie, the unit met first stays.
            if (best == null || state.getBidPrice() > best.getBidPrice()
                    || (state.getBidPrice() == best.getBidPrice() && state.getPriority() > best.getPriority())) {
                best = state;
            }
        }
        return best == null ? "" : best.getAdUnitId();
    }

    /** False while the network of the unit's loaded placement is on cool-down or at its daily limit. */
    private static boolean networkMayShow(AdUnitState state, String adType, long now) {
        // The network is null when no loaded ad is recorded and no placement matches the price.
        // Then no strategy matches, and the unit may show.
        String network = networkOf(state);
        for (NetworkShowStrategy strategy : customEventStrategies.values()) {
            if (!strategy.getNetwork().equals(network)) {
                continue;
            }
            // One count per network covers both the reward and interstitial limits, and only
            // incrementInterstitialShowCount adds to it.
            int shown = getShowCount(network);
            if ("reward".equals(adType)) {
                // Example: with a reward cool-down of 60000, a last close at 0 and now at 45000,
                // the unit is held back. A daily limit of 0 means no limit.
                if (now - strategy.getLastTimeRewardClose() < strategy.getRewardCoolDown()
                        || (strategy.getRewardMaxDaily() > 0 && shown >= strategy.getRewardMaxDaily())) {
                    return false;
                }
            } else if ("interstitial".equals(adType)) {
                if (now - strategy.getLastTimeInterstitialClose() < strategy.getInterstitialCoolDown()
                        || (strategy.getInterstitialMaxDaily() > 0 && shown >= strategy.getInterstitialMaxDaily())) {
                    return false;
                }
            }
        }
        // Types other than reward and interstitial are never limited here.
        return true;
    }

    private static String networkOf(AdUnitState state) {
        // The network of the ad actually loaded wins. Otherwise it is the first placement whose
        // price equals the unit's bid price, compared exactly as doubles.
        LoadedAdMessage loaded = placementMap.get(state.getAdUnitId());
        if (loaded != null) {
            return loaded.getNetworkType();
        }
        for (PlacementInfo placement : state.getPlacements()) {
            if (placement.getPrice() == state.getBidPrice()) {
                return placement.getNetwork();
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int getShowCount(String network) {
        // A stale day reads as 0 without clearing anything; the next increment does the clearing.
        if (!today().equals(showCountDay)) {
            return 0;
        }
        Integer count = showCounts.get(network == null ? "" : network);
        return count == null ? 0 : count;
    }

    /** Counts a show of the network today (null counts toward all networks together). */
    public static synchronized void incrementInterstitialShowCount(String entry, String network) {
        String day = today();
        // The first show of a new day drops all the previous day's counts before counting.
        if (!day.equals(showCountDay)) {
            showCounts.clear();
            showCountDay = day;
        }
        String key = network == null ? "" : network;
        Integer count = showCounts.get(key);
        showCounts.put(key, count == null ? 1 : count + 1);
    }

    public static void modifyAdStatusWithoutCode(String adUnitId, AdStatus status, String placementId) {
        // A null or unknown unit id is ignored.
        AdUnitState state = adUnitId == null ? null : adUnitSettings.get(adUnitId);
        if (state == null) {
            return;
        }
        state.setStatus(status);
        // A null or empty placement id keeps the previous one.
        if (placementId != null && placementId.length() > 0) {
            state.setPlacementId(placementId);
        }
        if (status == AdStatus.AD_STATUS_LOAD_FAIL) {
            // The stored time lies in the future: a failure at 1000 with a waitingTime of 30000
            // stores 31000, not the time of the failure.
            state.setLastTimeLoad(System.currentTimeMillis() + waitingTime);
        }
        // The batch report fires on every non-loading update while no unit is loading, so one
        // batch can report more than once.
        if (status != AdStatus.AD_STATUS_LOAD_ING && !isAnyLoading()) {
            AdEventTracker.reportBatchLoadFinish();
        }
    }

    public static void modifyAdStatus(String adUnitId, AdStatus status, String placementId, LansaNiaErrorCode errorCode) {
        AdEventTracker.logInfo("AdMasterManager---" + adUnitId + " " + status + " " + errorCode);
        modifyAdStatusWithoutCode(adUnitId, status, placementId);
    }

    private static boolean isAnyLoading() {
        for (AdUnitState state : adUnitSettings.values()) {
            if (state.getStatus() == AdStatus.AD_STATUS_LOAD_ING) {
                return true;
            }
        }
        return false;
    }

    public static double getAdPrice(String adUnitId) {
        AdUnitState state = adUnitSettings.get(adUnitId);
        // Returns -1 for an unknown unit.
        return state == null ? -1 : state.getBidPrice();
    }

    /** The game entry the unit is being shown for. */
    public static String getAdUnitType(String adUnitId) {
        return adUnitTypes.get(adUnitId);
    }

    public static void putAdUnitType(String adUnitId, String entry) {
        adUnitTypes.put(adUnitId, entry);
    }

    public static void removeAdUnitType(String adUnitId) {
        adUnitTypes.remove(adUnitId);
    }

    /** How many units of the type are loaded, and the status of this one. */
    public static Map<String, Object> getCacheStatus(String adUnitId, String entrance, String adType) {
        // Counts loaded units of the whole type, not only those the entrance may use.
        int loaded = 0;
        for (AdUnitState state : adUnitSettings.values()) {
            if (adType.equals(state.getAdSourceName()) && state.getStatus() == AdStatus.AD_STATUS_LOAD_SUCCESS) {
                loaded++;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("loadedCount", loaded);
        AdUnitState state = adUnitSettings.get(adUnitId);
        // An unknown unit reports the literal string "unknow".
        map.put("status", state == null ? "unknow" : state.getStatus().toString());
        if (entrance != null) {
            map.put("entrance", entrance);
        }
        return map;
    }

    /** The in-game parameters of the config; null until a config is read. */
    public static Map<String, String> getInGameParams() {
        return inGameParams;
    }

    /**
     * These getters hand out the live maps, not copies. Changes made by a caller go straight into
     * the store, and applyConfig clears these maps in place.
     */
    public static Map<String, Map<String, JSONArray>> getBiddingConfigs() {
        return biddingConfigs;
    }

    public static Map<String, Set<String>> getAdUnitGroups() {
        return adUnitGroups;
    }

    public static Map<String, AdUnitState> getAdUnitSettings() {
        return adUnitSettings;
    }

    public static Map<String, LoadedAdMessage> getPlacementMap() {
        return placementMap;
    }

    public static Map<String, NetworkShowStrategy> getCustomEventStrategies() {
        return customEventStrategies;
    }
}
