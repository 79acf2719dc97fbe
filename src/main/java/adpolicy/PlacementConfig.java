package adpolicy;

/**
 * The ad platforms of one placement, in order of preference, and its switch.
 */
public class PlacementConfig {
    public int[] platformIds;
    public boolean enabled;
}
