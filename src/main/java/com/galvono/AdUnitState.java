/*
 * Tracks one ad unit's load state and its placement price table, built from a JSON config entry.
 * The constructor parses placements into an ordered list and a name-keyed map, and setPlacementId
 * chooses which entry getBidPrice reads. status and lastTimeLoad, changed through setters, decide
 * canBeLoaded.
 */
package com.galvono;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告单元当前状态
 */
public class AdUnitState {
    private String adSource = "unknow";
    private long lastTimeLoad = 0;
    private AdStatus status;
    private String placementId;
    private String adUnitId = "unknow";
    private int priority;
    private long timestamp;
    /**
     * Keyed by placement name: a later entry with the same name replaces an earlier one here,
     * while the placements list keeps both.
     */
    private HashMap<String, PlacementInfo> placementMap;
    private ArrayList<PlacementInfo> placements;

    public AdUnitState(JSONObject jsonObject, String adUnitId, int priority, long timestamp, AdStatus status, long lastTimeLoad) throws JSONException {
        // Throws JSONException when "adunitId" is missing. adSource receives the adUnitId
        // argument, while the adUnitId field comes from the JSON key.
        this.adUnitId = jsonObject.getString("adunitId");
        this.priority = priority;
        this.adSource = adUnitId;
        this.timestamp = timestamp;
        this.lastTimeLoad = lastTimeLoad;
        this.status = status;
        placementMap = new HashMap<String, PlacementInfo>();
        placements = new ArrayList<PlacementInfo>();
        // A missing "placements" array, or an element that is not an object, ends parsing
        // silently; entries added before that point are kept.
        try {
            JSONArray placements = jsonObject.getJSONArray("placements");
            for (int i = 0; i < placements.length(); i++) {
                JSONObject placementObj = placements.getJSONObject(i);
                PlacementInfo placementInfo = new PlacementInfo(placementObj);
                placementMap.put(placementInfo.getPlacement(), placementInfo);
                this.placements.add(placementInfo);
            }
        } catch (Exception e) {

        }
    }

    public ArrayList<PlacementInfo> getPlacements() {
        return placements;
    }

    public AdStatus getStatus() {
        return status;
    }

    public boolean canBeLoaded(long nowTime) {
        try {
            if (status == AdStatus.AD_STATUS_IDLE || status == AdStatus.AD_STATUS_CLOSE_ADD) {
                return true;
            }
            // Failed states become loadable again only when nowTime is strictly later than
            // lastTimeLoad, so lastTimeLoad 1000 blocks nowTime 1000 but allows 1001. Other
            // states, such as loading or showing, return false.
            if ((status == AdStatus.AD_STATUS_LOAD_FAIL || status == AdStatus.AD_STATUS_PLAYBACK_ERROR) && nowTime > lastTimeLoad) {
                return true;
            }
        } catch (Exception e) {
            AdEventTracker.logError("JDAdQueueStatus---canBeLoad---Error");
        }
        return false;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getBidPrice() {
        double price = -3;
        try {
            // -1 means no placement is chosen, a matched id returns that placement's price, an
            // unmatched id falls back to 0.01, and -3 remains only if an exception interrupts.
            if (placementId == null || placementId.length() == 0) {
                return -1;
            }
            if (placementMap != null && placementMap.size() > 0 && placementMap.containsKey(placementId)) {
                PlacementInfo placementInfo = placementMap.get(placementId);
                price = placementInfo.getPrice();
            } else {
                price = 0.01;
            }
        } catch (Exception e) {

        }
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String describe() {
        return String.format("%-8d %-30s %-15s %-30s", priority, adUnitId, adSource, status.toString().replace("JDAdStatus ", ""));
    }

    public void setLastTimeLoad(long lastTimeLoad) {
        this.lastTimeLoad = lastTimeLoad;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdSourceName() {
        return adSource;
    }

    public void setStatus(AdStatus adStatus) {
        this.status = adStatus;
    }

    public void touch(long now) {
    }

}
