/*
 * Keeps one interstitial object per ad unit id and routes its callbacks to listeners kept per game
 * entry. LoadInterstitial creates or reuses the cached interstitial and attaches the shared
 * internal listener. showTargetAdunit records which game entry asked for the show before showing
 * it. The internal listener forwards shown, clicked and dismissed events to the global listener
 * and to the listener stored by CacheListenerToMap for that entry. On dismissal it also updates
 * show counts and close times, drops the unit from the loaded placement map, and may start a new
 * interstitial auction through JDBiddingManager for the unit's group.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.util.Log;

import com.lansania.common.util.ReflectionTarget;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * All state is static and shared by every caller.
 */
public class JDInterstitalManager {

    /**
     * One listener instance serves every cached interstitial and tells them apart only by the
     * interstitial passed to each callback.
     */
    private static LansaNiaInterstitial.InterstitialAdListener defaultAdListener = createInternalListener();
    /**
     * Keyed by ad unit id. Entries are never removed in this class, so one interstitial object is
     * reused for every load of that id.
     */
    public static HashMap<String, LansaNiaInterstitial> cacheMap = new HashMap<String, LansaNiaInterstitial>();
    /**
     * Keyed by game entry id, not ad unit id. The internal listener looks entries up by the
     * interstitial's current game entry.
     */
    public static HashMap<String, LansaNiaInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();

    /**
     * Ignores a null listener and a null or empty id. A second call with the same id replaces the
     * earlier listener.
     */
    public static void CacheListenerToMap(String adUnitId, LansaNiaInterstitial.InterstitialAdListener listener) {
        if (cacheListenerMap == null){
            cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();
        }
        if (listener != null && adUnitId != null && adUnitId.length() != 0){
            cacheListenerMap.put(adUnitId,listener);
        }
    }

    /**
     * The activity is used only when the interstitial is first created, so later calls with
     * another activity keep the first one. The internal listener is re-attached on every call,
     * through a setter that leaves cacheListenerMap alone, before loadInManager starts loading.
     */
    @ReflectionTarget
    public static void LoadInterstitial(String adUnitId, Activity activity) {
        LansaNiaInterstitial tempInterstitial = null;
        if (cacheMap == null) {
            cacheMap = new HashMap<String, LansaNiaInterstitial>();
        }

        if (cacheMap.containsKey(adUnitId)) {
            tempInterstitial = cacheMap.get(adUnitId);
        } else {
            tempInterstitial = new LansaNiaInterstitial(activity, adUnitId);
            tempInterstitial.setInsideObject(true);
            cacheMap.put(adUnitId, tempInterstitial);
        }

        tempInterstitial.setInterstitialAdListenerButNotCacheToMap(defaultAdListener);
        tempInterstitial.loadInManager();

    }

    /**
     * onInterstitialLoaded and onInterstitialFailed do nothing in this listener.
     */
    private static LansaNiaInterstitial.InterstitialAdListener createInternalListener() {
        return new LansaNiaInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
            }

            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
            }

            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                // The game entry is whatever showTargetAdunit last set. The global listener is
                // told first in both branches. Without an entry, only the global listener is told
                // and an error is logged.
                String gameEntryId = interstitial.getCurrentTryToShowGameEntry();
                if (gameEntryId != null && gameEntryId.length() > 0) {

                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialShown(interstitial);
                    }

                    if (cacheListenerMap.containsKey(gameEntryId)) {
                        cacheListenerMap.get(gameEntryId).onInterstitialShown(interstitial);
                    }
                } else {
                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialShown(interstitial);
                    }

                    com.galvono.AdEventTracker.logError("can't not fing onInterstitialShown null");
                }

            }

            // Routed the same way as onInterstitialShown.
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                String gameEntryId = interstitial.getCurrentTryToShowGameEntry();
                if (gameEntryId != null && gameEntryId.length() > 0) {


                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialClicked(interstitial);
                    }

                    if (cacheListenerMap.containsKey(gameEntryId)) {

                        cacheListenerMap.get(gameEntryId).onInterstitialClicked(interstitial);
                    }
                } else {
                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialClicked(interstitial);
                    }

                    com.galvono.AdEventTracker.logError("can't not fing onInterstitialClicked null");

                }


            }

            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {

                // With cool-down on, the last show time is recorded and the overall count is
                // bumped with a null network. The network-specific count below is bumped whether
                // or not cool-down is on.
                if (com.galvono.AdMasterManager.coolDownEnabled) {
                    com.galvono.AdMasterManager.lastShowTime = System.currentTimeMillis();
                    com.galvono.AdMasterManager.incrementInterstitialShowCount("", null);
                }

                // A null controller or null response skips the network count and the close-time
                // update.
                AdViewController mAdViewController = interstitial.mInterstitialView.mAdViewController;
                if (mAdViewController != null) {
                    AdResponse mAdResponse = mAdViewController.mAdResponse;
                    if (mAdResponse != null) {
                        String networkType = mAdResponse.getNetworkType();
                        Log.d("LManager", "JDInterstitialManager---插屏结束:" + networkType + "");
                        com.galvono.AdMasterManager.incrementInterstitialShowCount("", networkType);
                        // Strategies are keyed by the adapter class name of the shown ad and
                        // record when it closed.
                        com.galvono.NetworkShowStrategy sstr = com.galvono.AdMasterManager.getCustomEventStrategies().get(mAdResponse.getCustomEventClassName());
                        if (sstr != null) {
                            sstr.setLastTimeInterstitialClose(System.currentTimeMillis());
                        }
                    }
                }

                // Listener routing matches onInterstitialShown.
                String gameEntryId = interstitial.getCurrentTryToShowGameEntry();
                if (gameEntryId != null && gameEntryId.length() > 0) {


                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialDismissed(interstitial);
                    }
                    if (cacheListenerMap.containsKey(gameEntryId)) {

                        cacheListenerMap.get(gameEntryId).onInterstitialDismissed(interstitial);
                    }
                } else {

                    if (LansaNiaInterstitial.globalListener!=null){
                        LansaNiaInterstitial.globalListener.onInterstitialDismissed(interstitial);
                    }
                    com.galvono.AdEventTracker.logError("can't not fing onInterstitialDismissed null");
                }

                // The id comes from the ad's last response and can be a synthetic "bidding-" unit
                // made by JDBiddingManager.
                final String adUnitId = interstitial.getLastAdResponse().getAdUnitId();
                //在版位中都寻找与这个adUnitId相关的 placementGroup

                if (adUnitId!=null) {
                    // The shown ad is no longer loaded, so it leaves the placement map that
                    // JDBiddingManager scans for competing prices.
                    com.galvono.AdMasterManager.getPlacementMap().remove(adUnitId);

                    Set<Map.Entry<String, Set<String>>> entries = com.galvono.AdMasterManager.getAdUnitGroups().entrySet();
                    // Only the first group that contains this id is handled, because both exits
                    // below return from the whole callback.
                    for (Map.Entry<String, Set<String>> entry : entries) {
                        String curPlcementGroup = entry.getKey();
                        Set<String> value = entry.getValue();
                        if (value.contains(adUnitId)) {

                            // Rebuilds the id JDBiddingManager gives its synthetic unit, so group
                            // "home" gives "bidding-home".
                            String biddingAdUnitId = "bidding-" + curPlcementGroup;
                            boolean isBiddingAdUnit = biddingAdUnitId.equals(adUnitId);

                            boolean noAuctionNeeded = true;
                            Map<String, Map<String, JSONArray>> biddingConfigs = com.galvono.AdMasterManager.getBiddingConfigs();
                            Map<String, JSONArray> stringJSONArrayMap = biddingConfigs.get("interstitial");
                            // noAuctionNeeded turns false when this group has interstitial bidding
                            // config but no settings exist for its bidding unit id.
                            if (stringJSONArrayMap != null && stringJSONArrayMap.get(curPlcementGroup) != null
                                    && com.galvono.AdMasterManager.getAdUnitSettings().get(biddingAdUnitId) == null) {
                                //该版位配置了Bidding网络,但竞价版位不存在
                                noAuctionNeeded = false;
                            }

                            com.galvono.AdEventTracker.logInfo(noAuctionNeeded + "" + adUnitId + "---curPlacementGroup：" + curPlcementGroup);

                            // A new auction runs if the shown unit was the bidding unit itself, or
                            // if a configured bidding unit is missing. Otherwise the callback ends
                            // here.
                            if (!isBiddingAdUnit && noAuctionNeeded) {
                                return;
                            }

                            // The old synthetic unit's settings are removed first. The auction
                            // covers only this group and has no listener, and JDBiddingManager
                            // ignores the call if an interstitial auction is already flagged.
                            com.galvono.AdMasterManager.getAdUnitSettings().remove(biddingAdUnitId);
                            JDBiddingManager.getInstance().startAuction(interstitial.getActivity().getApplicationContext(), curPlcementGroup, "interstitial", null);
                            return;

                        }
                    }
                } else {
                    com.galvono.AdEventTracker.logError("onInterstitialShown---adUnitId is null");

                }

            }
        };

    }


    /**
     * Returns false for a null or empty id, a null cache, or an id with no cached interstitial.
     * Otherwise it returns the result of showInManager.
     */
    public static boolean showTargetAdunit(String gameEntryId, String adunitID) {

        com.galvono.AdEventTracker.logError("showTargetAdunit:gameEntry:"+gameEntryId +"--adunitID:"+adunitID);
        if (adunitID != null && adunitID.length() != 0) {
            if (cacheMap == null){

                com.galvono.AdEventTracker.logError("showTargetAdunit:gameEntry:"+gameEntryId +"--adunitID:"+adunitID+"--cacheMap is null return");

                return false;
            }

            if (cacheMap.containsKey(adunitID)) {
                LansaNiaInterstitial lansaNiaInterstitial = cacheMap.get(adunitID);
                if (lansaNiaInterstitial != null) {

                    // Set before showInManager so the internal listener can route this show's
                    // callbacks to the entry's listener.
                    lansaNiaInterstitial.setCurrentTryToShowGameEntry(gameEntryId);
                    return lansaNiaInterstitial.showInManager();
                } else {
                    com.galvono.AdEventTracker.logError("showTargetAdunit:gameEntry:"+gameEntryId +"--adunitID:"+adunitID +"--cacheMap not contain " +
                            "LansaNiaInterstitial "+"adunitId:"+ adunitID);
                }
            } else {
                com.galvono.AdEventTracker.logError("showTargetAdunit:gameEntry:"+gameEntryId +"--adunitID:"+adunitID +"--cacheMap not contain " +
                        "adunitId:"+ adunitID);
            }
        }
        return false;
    }


}
