/*
 * Reads one placement entry from JSON: network, placement name, price, placementData and content.
 * Each key is read in its own try block, so a missing or mistyped key only logs through
 * AdEventTracker.logError and leaves that field at its default, while the other keys still load.
 */
package com.galvono;

import org.json.JSONObject;

public class PlacementInfo {

    /**
     * Defaults: price -1, network and placement "unknow", content null. AdUnitState keys
     * placements by name, so entries without a name all share the "unknow" key.
     */
    private double price = -1;
    private String network = "unknow";
    private String placement = "unknow";
    private JSONObject placementData;
    private String content;

    public PlacementInfo(JSONObject jsonObject) {
        try {
            network = jsonObject.getString("network");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of network:" + jsonObject);
        }
        try {
            placement = jsonObject.getString("placement");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of placement:" + jsonObject);
        }
        // Starts as an empty object so that getPlacementData stays non-null when the key is
        // absent; both later reads then fail and log.
        placementData = new JSONObject();
        try {
            placementData = jsonObject.getJSONObject("placementData");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of placementData:" + jsonObject);
        }
        try {
            price = jsonObject.getDouble("price");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of placement:" + jsonObject);
        }
        try {
            placementData = jsonObject.getJSONObject("placementData");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of placement:" + jsonObject);
        }
        try {
            content = jsonObject.getString("content");
        } catch (Exception e) {
            AdEventTracker.logError("Can't get ecp of content:" + jsonObject);
        }
    }

    public String getContent() {
        return content;
    }

    public double getPrice() {
        return price;
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacement() {
        return placement;
    }

    public JSONObject getPlacementData() {
        return placementData;
    }
}
