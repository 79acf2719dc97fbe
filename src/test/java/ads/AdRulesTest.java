/*
 * Checks how AdMasterManager picks an ad unit for an entry. Before each test, CONFIG is applied,
 * all three units are marked loaded and lastShowTime is reset. Each test then calls
 * getSuitableAdUnit and changes one input at a time: load status, entry, cool-down time, a network
 * strategy's daily limit or its close time. The last test points the ad host at an unreachable
 * address and waits for the config kept in shared preferences to load.
 */
package ads;

import android.app.Application;
import android.os.Looper;

import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.galvono.AdStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the ad jobs rest on: which ad unit an entry shows (price, entry, forbidden entry,
 * cool-down, daily limit) and the kept config when the ad server can't be had.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {

    /**
     * Entry menu lists units a, b and i; bonus lists none, and vip is forbidden. The reward units
     * are a (toutiao, 3.0) and b (netb, 5.0); the interstitial unit is i (toutiao, 2.0). The
     * interstitial cool-down is 60000 ms.
     */
    static final String CONFIG = "{\"interstitial_cool_down\":60000,\"forbidden_entries\":[\"vip\"],"
            + "\"entries\":{\"menu\":[\"a\",\"b\",\"i\"],\"bonus\":[]},"
            + "\"adunits\":{\"reward\":[" + unit("a", "toutiao", "p-a", 3.0, 1) + "," + unit("b", "netb", "p-b", 5.0, 1) + "],"
            + "\"interstitial\":[" + unit("i", "toutiao", "p-i", 2.0, 1) + "]}}";

    /**
     * Builds one ad unit's JSON with a single placement on the given network at the given price.
     */
    static String unit(String id, String network, String placement, double price, int priority) {
        return "{\"adunitId\":\"" + id + "\",\"priority\":" + priority + ",\"placements\":[{\"network\":\"" + network
                + "\",\"placement\":\"" + placement + "\",\"price\":" + price + ",\"placementData\":{}}]}";
    }

    @Before
    public void config() throws Exception {
        // Clears units from earlier tests. Marking all three units as loaded and setting
        // lastShowTime to 0 starts each test with no cool-down running.
        AdMasterManager.getAdUnitSettings().clear();
        AdMasterManager.applyConfig(CONFIG);
        AdMasterManager.modifyAdStatusWithoutCode("a", AdStatus.AD_STATUS_LOAD_SUCCESS, "p-a");
        AdMasterManager.modifyAdStatusWithoutCode("b", AdStatus.AD_STATUS_LOAD_SUCCESS, "p-b");
        AdMasterManager.modifyAdStatusWithoutCode("i", AdStatus.AD_STATUS_LOAD_SUCCESS, "p-i");
        AdMasterManager.lastShowTime = 0;
    }

    @Test
    public void waterfallPicksTheLoadedUnitWithTheHighestPriceForAllowedEntriesOnly() {
        // b wins on price (5.0 over 3.0). Once b is set back to loading, a is picked.
        assertEquals("b", AdMasterManager.getSuitableAdUnit("menu", "reward"));
        AdMasterManager.modifyAdStatusWithoutCode("b", AdStatus.AD_STATUS_LOAD_ING, "");
        assertEquals("a", AdMasterManager.getSuitableAdUnit("menu", "reward"));
        // An empty entry, an unknown entry and a forbidden entry all yield "".
        assertEquals("", AdMasterManager.getSuitableAdUnit("bonus", "reward"));
        assertEquals("", AdMasterManager.getSuitableAdUnit("unknown", "reward"));
        assertEquals("", AdMasterManager.getSuitableAdUnit("vip", "reward"));
    }

    @Test
    public void interstitialWaitsForItsCoolDownAndNetworksStopAtTheirDailyLimit() throws Exception {
        assertEquals("i", AdMasterManager.getSuitableAdUnit("menu", "interstitial"));
        AdMasterManager.lastShowTime = System.currentTimeMillis();
        // A show just now falls within the 60000 ms cool-down; one 61000 ms ago has passed it.
        assertEquals("", AdMasterManager.getSuitableAdUnit("menu", "interstitial"));
        AdMasterManager.lastShowTime = System.currentTimeMillis() - 61000;
        assertEquals("i", AdMasterManager.getSuitableAdUnit("menu", "interstitial"));

        // Adds two strategies: netb may show one reward ad a day, and toutiao gets its own
        // interstitial cool-down.
        AdMasterManager.applyConfig("{\"strategies\":[{\"class\":\"X\",\"network\":\"netb\",\"reward_max_daily\":1},"
                + "{\"class\":\"Y\",\"network\":\"toutiao\",\"interstitial_cool_down\":60000}]}");
        assertEquals("b", AdMasterManager.getSuitableAdUnit("menu", "reward"));
        // One show counted for netb reaches its limit of 1, so the reward pick falls back to a.
        AdMasterManager.incrementInterstitialShowCount("", "netb");
        assertEquals("a", AdMasterManager.getSuitableAdUnit("menu", "reward"));
        // an interstitial of the network just closed: its own cool-down holds its units back
        assertEquals("i", AdMasterManager.getSuitableAdUnit("menu", "interstitial"));
        // Marking strategy Y's last interstitial close as now holds back unit i on the toutiao
        // network.
        AdMasterManager.getCustomEventStrategies().get("Y").setLastTimeInterstitialClose(System.currentTimeMillis());
        assertEquals("", AdMasterManager.getSuitableAdUnit("menu", "interstitial"));
    }

    @Test
    public void failedConfigDownloadFallsBackToTheKeptConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores a config containing the in-game param kept=yes, which the fallback should load.
        app.getSharedPreferences("lansania_ad_config", 0).edit()
                .putString("config", "{\"in_game_params\":{\"kept\":\"yes\"}}").commit();
        // Port 1 on the loopback address gets no answer, so the download fails.
        AdMasterManager.setAdHost("http://127.0.0.1:1");
        Boolean started = AdEventTracker.initialized;
        AdEventTracker.initialized = true; // the ads' start is the jobs test's
        try {
            AdEventTracker.fetchAbSetting(app, "p", "g");
            // Waits up to 100 rounds of a 50 ms sleep followed by idling the main looper, stopping
            // once the kept param appears.
            for (int i = 0; i < 100 && !hasKept(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores the flag so later tests see the start state unchanged.
            AdEventTracker.initialized = started;
        }
        assertEquals("yes", AdMasterManager.getInGameParams().get("kept"));
    }

    static boolean hasKept() {
        // Checks for null first, because the in-game params stay null until a config is applied.
        return AdMasterManager.getInGameParams() != null && AdMasterManager.getInGameParams().containsKey("kept");
    }
}
