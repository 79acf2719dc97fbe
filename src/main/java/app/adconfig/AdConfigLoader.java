/*
 * Turns an ad configuration, given as JSON text or as an already parsed object, into calls on the
 * fullscreen, interstitial and banner ad modules. For each ad kind, it converts a list of platform
 * names into platform ids for a global setting. It then converts named placement groups into
 * PlacementConfig entries and records unit ids per placement in the static AdIdMap instances.
 * Every name lookup goes through AdPlatforms.toPlatformId, and any name it maps to -1 is dropped.
 * Exceptions are swallowed, so a failing config leaves applied only the steps done before the
 * failure.
 */
package app.adconfig;

import android.text.TextUtils;

import com.ads.AdPlatforms;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import adpolicy.PlacementConfig;
import banner.BannerAds;
import banner.ShareUtils;
import fullscreen.FullscreenAds;
import interstitial.InterstitialAds;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdConfigLoader {

    /**
     * Json格式广告配置类
     */
    class AdItemConfig {
        @SerializedName("")
        String name;

        @SerializedName("")
        String unitId;
    }

    /**
     * One named placement group: each unit's name becomes one platform id of the group's
     * PlacementConfig, in unit order, and enabled is copied unchanged.
     */
    class AdGroupConfig {
        @SerializedName("")
        AdItemConfig[] units; // 子名称列表

        @SerializedName("")
        boolean enabled; // 总开关
    }

    /**
     * Global platform order for one ad kind: names become ids through toTypeIds, and enabled goes
     * unchanged to that module's setPlatforms.
     */
    class AdTypeList {
        @SerializedName("") boolean enabled; // 开关
        @SerializedName("") String[] names; // 名字列表
    }

    /**
     * Every section is optional, because apply skips any list or group map that is null.
     */
    public class RootAdConfig {
        @SerializedName("") AdTypeList splash;
        @SerializedName("") AdTypeList interstitial;
        @SerializedName("") AdTypeList video;
        @SerializedName("") AdTypeList banner;

        @SerializedName("") Map<String,AdGroupConfig> splashGroups;
        @SerializedName("") Map<String,AdGroupConfig> interstitialGroups;
        @SerializedName("") Map<String,AdGroupConfig> videoGroups;
        @SerializedName("") Map<String,AdGroupConfig> bannerGroups;
    }

    /**
     * Maps a placement name to a unit id, with one map for each of the platform ids 1, 2 and 217
     * that collectPlacements records; putFirstId may replace a map, but never with null.
     */
    public static class AdIdMap {
        public Map<String, String> bannerIds = new HashMap<>();
        public Map<String, String> interstitialIds = new HashMap<>();
        public Map<String, String> splashIds = new HashMap<>();
    }

    /**
     * Shared across calls: apply adds and overwrites entries but never clears them here, so ids
     * from an earlier config stay unless a later one reuses the placement name.
     */
    public static final AdIdMap bannerTargets = new AdIdMap();
    public static final AdIdMap interstitialTargets = new AdIdMap();
    public static final AdIdMap videoTargets = new AdIdMap();
    public static final AdIdMap rewardTargets = new AdIdMap();

    /**
     * 应用广告配置
     * @param json json
     */
    public static void parseAndApply(String json) {
        RootAdConfig root;
        try {
            // A parse error is swallowed, and so are errors inside apply, so malformed JSON
            // changes nothing.
            root = new Gson().fromJson(json, RootAdConfig.class);
            apply(root);
        } catch (Exception e) { }
    }

    /**
     * 应用广告配置
     * @param root config object
     */
    public static void apply(RootAdConfig root) {
        // Kinds are handled in a fixed order: splash, video, interstitial, then banner. An
        // exception stops the remaining kinds and leaves the earlier ones applied.
        try {
            // 开屏配置
            if (root.splash != null) {
                // toTypeIds returns null when no name is known, and the setter still receives the
                // enabled flag.
                FullscreenAds.setSplashPlatforms(toTypeIds(root.splash), root.splash.enabled);
            }
            if (root.splashGroups != null) {
                Map<String, PlacementConfig> splashSettings = collectPlacements(root.splashGroups, bannerTargets);
                // A null result means no group had a known platform, so setSplashPlacements is not
                // called at all.
                if (splashSettings != null) FullscreenAds.setSplashPlacements(splashSettings);
            }

            // 视频配置
            if (root.video != null) {
                FullscreenAds.setVideoPlatforms(toTypeIds(root.video), root.video.enabled);
            }
            if (root.videoGroups != null) {
                Map<String, PlacementConfig> videoSettings = collectPlacements(root.videoGroups, interstitialTargets);
                if (videoSettings != null) FullscreenAds.setVideoPlacements(videoSettings);
            }

            // 插屏配置
            if (root.interstitial != null) {
                InterstitialAds.setPlatforms(toTypeIds(root.interstitial), root.interstitial.enabled);
            }
            if (root.interstitialGroups != null) {
                Map<String, PlacementConfig> interSettings = collectPlacements(root.interstitialGroups, rewardTargets);
                if (interSettings != null) InterstitialAds.setPlacements(interSettings);
            }

            // Runs only when a current instance exists, after the fullscreen and interstitial
            // settings and before the banner ones.
            if (ShareUtils.current() != null) ShareUtils.current().recycle();

            // 横幅配置
            if (root.banner != null) {
                BannerAds.setPlatforms(toTypeIds(root.banner), root.banner.enabled);
            }
            if (root.bannerGroups != null) {
                Map<String, PlacementConfig> bannerSettings = collectPlacements(root.bannerGroups, videoTargets);
                if (bannerSettings != null) BannerAds.setPlacements(bannerSettings);
            }
        } catch (Exception e) { }
    }

    /**
     * Builds one PlacementConfig per usable group key and, as a side effect, fills targetIds.
     * Returns null rather than an empty map when no group produced an id. Example: key "home" with
     * unit A (id 1, unit id "u1") and unit B (id -1) gives platformIds [1], enabled copied from
     * the group, and bannerIds home→u1.
     */
    private static Map<String, PlacementConfig> collectPlacements(Map<String,AdGroupConfig> sourceMap, AdIdMap targetIds) {
        Map<String, PlacementConfig> settings = null;
        for (Map.Entry<String, AdGroupConfig> entry : sourceMap.entrySet()) {
            String key = entry.getKey();
            AdGroupConfig value = entry.getValue();
            // A group with an empty or null key, or with no units, is skipped entirely.
            if (TextUtils.isEmpty(key) || value.units == null) continue;

            List<Integer> typeIds = new LinkedList<>();
            for (AdItemConfig item : value.units) {
                int nameId = AdPlatforms.toPlatformId(item.name);
                // An unknown name is dropped before anything is recorded, so it adds neither a
                // platform nor a unit id.
                if (nameId == -1) continue;

                typeIds.add(Integer.valueOf(nameId));
                // Ids other than 1, 2 and 217 still join platformIds but have no map to go into.
                if (!TextUtils.isEmpty(item.unitId)) {
                    // 按平台记录广告位对应的 UnitId
                    switch (nameId) {
                        case 1: targetIds.bannerIds = putFirstId(targetIds.bannerIds, key, item); break;
                        case 2: targetIds.interstitialIds = putFirstId(targetIds.interstitialIds, key, item); break;
                        case 217: targetIds.splashIds = putFirstId(targetIds.splashIds, key, item); break;
                    }
                }
            }
            // A group whose units were all unknown gets no entry.
            if (typeIds.size() > 0) {
                if (settings == null) settings = new HashMap<>();
                int[] typeIdArray = new int[typeIds.size()];
                // Copied in unit order, so duplicate names yield duplicate ids.
                for (int i = 0; i < typeIds.size(); i++) typeIdArray[i] = typeIds.get(i);
                PlacementConfig placement = new PlacementConfig();
                placement.platformIds = typeIdArray;
                placement.enabled = value.enabled;
                settings.put(key, placement);
            }
        }
        return settings;
    }

    /**
     * Creates the map on first use and returns it so the caller can store it back; a later unit
     * with the same placement replaces the stored unit id.
     */
    private static Map<String, String> putFirstId(Map<String, String> map, String placement, AdItemConfig item) {
        if (map == null) map = new HashMap<>();
        map.put(placement, item.unitId);
        return map;
    }

    /**
     * Returns null when the list or its names are missing, or when no name maps to a known id.
     * Otherwise the ids keep the order of the names, duplicates included; e.g. [A, X, A] with X
     * unknown gives [idA, idA].
     */
    private static int[] toTypeIds(AdTypeList list) {
        if (list == null || list.names == null) return null;

        List<Integer> typeIds = new LinkedList<>();
        for (String name : list.names) {
            int nameId = AdPlatforms.toPlatformId(name);
            if (nameId == -1) continue;

            typeIds.add(nameId);
        }

        if (typeIds.size() == 0) return null;

        int[] typeIdArray = new int[typeIds.size()];
        for (int i = 0; i < typeIds.size(); i++) typeIdArray[i] = typeIds.get(i);
        return typeIdArray;
    }
}
