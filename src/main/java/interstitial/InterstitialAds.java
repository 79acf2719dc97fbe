/*
 * Holds process-wide static state for interstitial ads: an array of platform ids, an enabled flag
 * and a map of placements by name. Each setter replaces its values outright.
 */
package interstitial;

import java.util.HashMap;
import java.util.Map;

import adpolicy.PlacementConfig;

/**
 * Platform order and placements of the interstitial ads.
 */
public class InterstitialAds {
    public static int[] platforms;
    public static boolean enabled;
    public static Map<String, PlacementConfig> placements = new HashMap<>();

    public static void setPlatforms(int[] platformIds, boolean isEnabled) {
        platforms = platformIds;
        enabled = isEnabled;
    }

    public static void setPlacements(Map<String, PlacementConfig> placementConfigs) {
        placements = placementConfigs;
    }
}
