package com.lansania.network;

import com.galvono.PlacementInfo;
import com.lansania.common.util.Json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One ad answer: the ad unit, the network and adapter class that serve it, the adapter's server
 * extras, and the reward and tracking data that come with it. It is read from the ad server's
 * JSON answer, or built from a placement of the ad unit's waterfall.
 */
public class AdResponse {
    private String adUnitId;
    private String networkType;
    private String customEventClassName;
    private Map<String, String> serverExtras = new HashMap<>();
    private String clickTrackingUrl;
    private Integer adTimeoutMillis;
    private String rewardedVideoCurrencyName;
    private String rewardedVideoCurrencyAmount;
    private Integer rewardedDuration;
    private boolean rewardOnClick;
    private String rewardedCurrencies;
    private String rewardedVideoCompletionUrl;
    private String failoverUrl;

    /** Reads the ad server's answer (the "data" of its envelope). */
    public static AdResponse fromJson(JSONObject json) {
        AdResponse r = new AdResponse();
        r.adUnitId = json.optString("adunit_id", null);
        r.networkType = json.optString("network_type", null);
        r.customEventClassName = json.optString("custom_event_class_name", null);
        JSONObject extras = json.optJSONObject("server_extras");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                r.serverExtras.put(key, extras.optString(key));
            }
        }
        r.clickTrackingUrl = json.optString("click_tracking_url", null);
        r.adTimeoutMillis = json.has("ad_timeout_ms") ? json.optInt("ad_timeout_ms") : null;
        r.rewardedVideoCurrencyName = json.optString("rewarded_currency_name", null);
        r.rewardedVideoCurrencyAmount = json.optString("rewarded_currency_amount", null);
        r.rewardedDuration = json.has("rewarded_duration") ? json.optInt("rewarded_duration") : null;
        r.rewardOnClick = json.optBoolean("reward_on_click", false);
        JSONObject currencies = json.optJSONObject("rewarded_currencies");
        r.rewardedCurrencies = currencies == null ? null : currencies.toString();
        r.rewardedVideoCompletionUrl = json.optString("completion_url", null);
        r.failoverUrl = json.optString("failover_url", null);
        return r;
    }

    /** Builds the answer for one placement of an ad unit's waterfall. */
    public static AdResponse fromPlacement(String adUnitId, PlacementInfo placement) {
        AdResponse r = new AdResponse();
        r.adUnitId = adUnitId;
        JSONObject data = placement.getPlacementData();
        r.networkType = data.optString("x-networktype", placement.getNetwork());
        r.customEventClassName = data.optString("x-custom-event-class-name", null);
        try {
            String classData = data.optString("x-custom-event-class-data", "");
            if (classData.length() > 0) {
                r.serverExtras.putAll(Json.jsonStringToMap(classData));
            }
        } catch (Exception e) {
            // extras that are not JSON leave the map empty
        }
        r.adTimeoutMillis = data.has("x-ad-timeout-ms") ? data.optInt("x-ad-timeout-ms") : null;
        r.clickTrackingUrl = data.optString("x-clickthrough", null);
        return r;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }

    public Map<String, String> getServerExtras() {
        return new HashMap<>(serverExtras);
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    /** The answer's timeout, or the given default when it names none. */
    public Integer getAdTimeoutMillis(int defaultValue) {
        return adTimeoutMillis == null || adTimeoutMillis < 0 ? defaultValue : adTimeoutMillis;
    }

    public String getRewardedVideoCurrencyName() {
        return rewardedVideoCurrencyName;
    }

    public String getRewardedVideoCurrencyAmount() {
        return rewardedVideoCurrencyAmount;
    }

    public Integer getRewardedDuration() {
        return rewardedDuration;
    }

    public boolean shouldRewardOnClick() {
        return rewardOnClick;
    }

    public String getRewardedCurrencies() {
        return rewardedCurrencies;
    }

    public String getRewardedVideoCompletionUrl() {
        return rewardedVideoCompletionUrl;
    }

    public String getFailoverUrl() {
        return failoverUrl;
    }
}
