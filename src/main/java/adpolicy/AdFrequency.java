package adpolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * Show limits per placement, as AdFrequencyLoader reads them.
 */
public class AdFrequency {

    public static final Map<String, Rule> rules = new HashMap<>();

    public static void recycle() {
        rules.clear();
    }

    public static class Rule {
        public int maxCount;
        public int startCount;
        public long intervalMillis;
    }
}
