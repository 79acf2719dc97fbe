/*
 * Holds process-wide static state for two ad kinds, splash and video. Each kind has an array of
 * platform ids, an enabled flag and a map of placements by name, and its setters replace these
 * wholesale. Readers see whatever was set last.
 */
package fullscreen;

import java.util.HashMap;
import java.util.Map;

import adpolicy.PlacementConfig;

/**
 * Platform order and placements of the full-screen ads (splash and video).
 */
public class FullscreenAds {
    /**
     * Null until setSplashPlatforms runs; the placement maps instead start as empty maps, so
     * lookups work before any setter.
     */
    public static int[] splashPlatforms;
    public static boolean splashEnabled;
    public static Map<String, PlacementConfig> splashPlacements = new HashMap<>();
    public static int[] videoPlatforms;
    public static boolean videoEnabled;
    public static Map<String, PlacementConfig> videoPlacements = new HashMap<>();

    public static void setSplashPlatforms(int[] platformIds, boolean enabled) {
        splashPlatforms = platformIds;
        splashEnabled = enabled;
    }

    /**
     * The caller's map is kept by reference, not copied, so later changes the caller makes show up
     * here.
     */
    public static void setSplashPlacements(Map<String, PlacementConfig> placements) {
        splashPlacements = placements;
    }

    public static void setVideoPlatforms(int[] platformIds, boolean enabled) {
        videoPlatforms = platformIds;
        videoEnabled = enabled;
    }

    public static void setVideoPlacements(Map<String, PlacementConfig> placements) {
        videoPlacements = placements;
    }
}
