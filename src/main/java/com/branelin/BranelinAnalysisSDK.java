/*
 * Exposes static calls that feed an analytics event pipeline. onCreate stores a context that init
 * later needs, and the seven-argument initSDK records the sub-channel and sets request headers. It
 * then waits for the device fingerprint before it configures JMData and sends an sdk_init event.
 * Each event method adds the stored sub-channel when one is set and passes the event to JMData,
 * while onPause and onResume forward lifecycle calls.
 */
package com.branelin;

import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.log.JMData;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;

import java.util.HashMap;
import java.util.Map;

public class BranelinAnalysisSDK implements IPublic {
    /**
     * Set only by onCreate; init and setImeiData read it, so onCreate must run before either of
     * them.
     */
    public static Context mContext;
    /**
     * Assigned before the fingerprint callback runs, so events logged while initialisation is
     * still pending already carry it; null means no subChannel entry is added.
     */
    private static String subChannel;

    /**
     * Returns after logging an error, rather than throwing, when onCreate has not yet supplied a
     * context.
     */
    public static void init(String distributor, String subChannelId, String appId, String appKey) {
        if (mContext == null) {
            Log.e("BranelinAnalysisSDK", "Init Error---Context is null");
            return;
        }
        initSDK(mContext, distributor, subChannelId, appId, appKey);
    }

    public static void initSDK(Context context, String distributor, String subChannelId, String appId, String appKey) {
        initSDK(context, distributor, subChannelId, appId, appKey, "https://client-log.example", "clientlog/light_client_log");
    }

    /**
     * The map is changed in place, so it must be non-null and writable, and any subChannel entry
     * the caller put there is overwritten.
     */
    public static void logCustomEvent(String eventName, Map map) {
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logCustomEvent:" + eventName);
        // Reads the static field once, so the null check and the put use the same value.
        String currentSubChannel = subChannel;
        if (currentSubChannel != null) {
            map.put("subChannel", currentSubChannel);
        }

        JMData.onEvent(eventName, map);
    }

    public static void logStartPlayAd(String adSource, String adType, String adPlacementId, String adUnitId, String adEntrance, double placementPrice) {
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logStartPlayAd:" + adSource + "--" + adType + "--" + adPlacementId + "--" + adUnitId + "--" + adEntrance + "--" + placementPrice);
        Map params = new HashMap();
        params.put("adSource", adSource);
        params.put("adType", adType);
        params.put("adPlacementId", adPlacementId);
        params.put("adUnitId", adUnitId);
        params.put("AdEntrance", adEntrance);
        // The double is autoboxed, so the map holds a Double under this key.
        params.put("placementPrice", placementPrice);
        String currentSubChannel = subChannel;
        if (currentSubChannel != null) {
            params.put("subChannel", currentSubChannel);
        }

        JMData.onEvent("ToponStartPlayAd", params);
    }

    public static void onCreate(Context context) {
        mContext = context;
    }

    public static void onPause() {
        JMData.onPause();
    }

    public static void onResume() {
        JMData.onResume();
    }

    public static void setImeiData(String imei) {
        // The IMEI is set on the fingerprint object before the success event is logged.
        FingerInfo.getFinger(mContext).setImei(imei);
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logSetImeiSuccess");
        Map params = new HashMap();
        String currentSubChannel = subChannel;
        if (currentSubChannel != null) {
            params.put("subChannel", currentSubChannel);
        }

        JMData.onEvent("set_imei_success", params);
    }

    public static void initSDK(Context context, final String distributor, final String subChannelId, final String appId, final String appKey, final String baseUrl, final String uploadPath) {
        // For example, "clientlog/light_client_log" splits into two parts and passes, while
        // "clientlog" or "clientlog/" yields one part (split drops trailing empty strings) and
        // throws.
        String[] array = uploadPath.split("/");
        if (array.length <= 1) {
            throw new IllegalArgumentException("The format of uploadPath is similar to \"clientlog/flow_name\"");
        } else {
            String puid = Puid.getPuid(context);
            subChannel = subChannelId;
            Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---Puid:" + puid);
            ApplicationContextHolder.holdContext(context);
            // Joins appId and appKey with an underscore, so "a" and "k" become "a_k".
            HeaderManager.getInstance().init(context, appId + "_" + appKey);
            HeaderManager.getInstance().putHeader("sdk_version", "1.8.13");
            // The log pipeline is configured only once the device fingerprint is ready
            FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener() {
                @Override
                public void onFinish(FingerInfo fingerInfo) {
                    HeaderManager.getInstance().putHeader("idfa", fingerInfo.getIdfa());
                    // Builds the post URL as baseUrl, "/", uploadPath, and the time URL as baseUrl
                    // followed by "/time".
                    JMData.init(context, JMConfiguration.init(appId, appKey).setPostUrl(baseUrl + "/" + uploadPath).setTimeUrl(baseUrl + "/time").setPostMaskKey("YOUR_POST_MASK_KEY").setPUID(puid));
                    Log.d("BranelinAnalysisSDK", "sdk init finish");
                    Map params = new HashMap();
                    params.put("distributor", distributor);
                    // Reads the captured parameter rather than the static field, so a later
                    // initSDK call cannot change this event's sub-channel.
                    String channel = subChannelId;
                    if (channel != null) {
                        params.put("subChannel", channel);
                    }

                    JMData.onEvent("sdk_init", params);
                }
            });
        }
    }
}
