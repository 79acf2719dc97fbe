/*
 * Builds JSON error reports for failed ads, either from an ad response or from a placement id and
 * adapter class. Each key is written in its own try block, so a failing lookup, such as one on a
 * null response, only leaves that key out, and a JSONObject is still returned. Keys are network,
 * adUnitID, errorCode, errorMSg and data, spelled exactly as written; the placement variant has no
 * adUnitID.
 */
package com.galvono;

import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告错误信息JSON构建
 */
public class AdErrorLogger {
    /**
     * 根据广告响应和错误码构建JSON
     */
    public static JSONObject buildAdResponseErrorJson(AdResponse adResponse, LansaNiaErrorCode errorCode) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("network", AdEventTracker.getNetworkName(adResponse));
        } catch (Exception e) {
        }
        try {
            jsonData.put("adUnitID", adResponse.getAdUnitId());
        } catch (Exception e) {
        }
        try {
            jsonData.put("errorCode", errorCode.getIntCode());
        } catch (Exception e) {
        }
        try {
            jsonData.put("errorMSg", errorCode.toString());
        } catch (Exception e) {
        }
        try {
            jsonData.put("data", adResponse.getServerExtras());
        } catch (Exception e) {
        }
        return jsonData;
    }

    /**
     * 根据广告位和错误码构建JSON
     */
    public static JSONObject buildPlacementErrorJson(String place, LansaNiaErrorCode errorCode, Class<?> mAdapterClass) {
        // The adapter class name is read before any try block, so mAdapterClass must be non-null
        // here or the exception propagates to the caller.
        String networkName = AdEventTracker.getNetworkNameFromClass(mAdapterClass.getName());
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("network", networkName);
        } catch (Exception e) {
        }
        try {
            jsonData.put("errorCode", errorCode.getIntCode());
        } catch (Exception e) {
        }
        try {
            jsonData.put("errorMSg", errorCode.toString());
        } catch (Exception e) {
        }
        try {
            // data holds a one-entry map from placement_id to the given place.
            Map<String, String> map = new HashMap<String, String>();
            map.put("placement_id", place);
            jsonData.put("data", map);
        } catch (Exception e) {
        }
        return jsonData;
    }
}
