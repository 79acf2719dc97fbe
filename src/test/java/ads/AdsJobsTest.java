package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.branelin.BraneLinSDK;
import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.galvono.AdStatus;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.JDBiddingManager;
import com.lansania.mobileads.StandInInterstitial;
import com.lansania.splashads.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AdRoutes;
import backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs as the engines drive them: through LansaNia's entries that Unity calls by
 * reflection and the BraneLinSDK facade, with the replies the Cocos bridge receives; the ads talk
 * to the stand-in ad server. The jobs share the SDK's one start, so they run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsJobsTest {

    static final List<String> cocos = new ArrayList<>();
    static final List<String> events = new ArrayList<>();

    /**
     * This JVM's stand-in back end: on the asset's port when this test starts it (as the other
     * areas' tests expect), else where an earlier test class started it, else, when another run on
     * this machine holds the asset's port, on a free one.
     */
    static String backEnd(int assetPort) {
        try {
            return "http://127.0.0.1:" + StandInServer.start(assetPort);
        } catch (IllegalStateException heldByAnotherRun) {
            return StandInServer.baseUrl();
        }
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            runLooper(50);
        }
        assertTrue(what, check.ok());
    }

    static boolean heard(String name, String part) {
        for (String reply : cocos) {
            if (reply.startsWith(name + ":") && reply.contains(part)) return true;
        }
        return false;
    }

    @Test
    public void adsStartLoadAndShowEachKind() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the back end's records may hold an earlier test class's ads
        AdRoutes.completions.clear();
        AdRoutes.auctionNotices.clear();
        LansaNia.setCocosPluginListener(new LansaNia.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String name, String payload) {
                cocos.add(name + ":" + payload);
            }
        });
        LansaNia.setCocosAdsCallBack();
        BraneLinSDK.setNativeListener(new BranelinSDKNativeAdListener() {
            public void onNativeAdClicked(String entry) {
            }

            public void onNativeAdDidShown(String entry) {
                cocos.add("native:shown:" + entry);
            }

            public void onNativeAdDismissed(String entry) {
                cocos.add("native:dismissed:" + entry);
            }
        });
        AdEventTracker.customEventEnabled = true;
        AdEventTracker.eventListener = new LansaNia.AdsEventInterface() {
            @Override
            public void onEvent(String name, Map params) {
                events.add(name);
            }
        };

        // the ads start (LansaNia.init without its asset host step: the ads talk to this JVM's
        // stand-in wherever it listens) and get their config from the ad server. The ads start
        // once a process, and an earlier test class of this JVM may have started them.
        AdEventTracker.initialized = false;
        AdMasterManager.setAdHost(backEnd(Uri.parse(LansaNia.getStringConfig("ad_host", activity)).getPort()));
        LansaNia.initSDK(activity);
        waitFor("config loaded", new Check() {
            public boolean ok() {
                return events.contains("myhubGetConfigSucc");
            }
        });
        assertEquals("1", AdMasterManager.getInGameParams().get("double_reward"));

        // a rewarded video loads through the ad server, plays, rewards and completes
        waitFor("rewarded video loaded", new Check() {
            public boolean ok() {
                return LansaNia.hasRewardedVideo("shop");
            }
        });
        LansaNia.showVideoAd("shop");
        waitFor("reward completed", new Check() {
            public boolean ok() {
                return heard("rewardedVideoDidDisappear", "shop") && !AdRoutes.completions.isEmpty();
            }
        });
        assertTrue(heard("rewardedVideoDidAppear", "toutiao"));
        assertTrue(heard("rewardedVideoDidFinishPlay", "\"gameEntry\":\"shop\""));
        assertEquals("rv-main:coins:10", AdRoutes.completions.get(0));

        // the start-up auction for the interstitial group is won by the higher bid
        waitFor("auction won", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().containsKey("bidding-grp-int")
                        && AdRoutes.auctionNotices.contains("win:facebook:9.5");
            }
        });
        assertTrue(events.contains("MopubAuctionSuccess"));

        // the interstitial with the higher price (the auction's) is shown and closed
        waitFor("interstitial loaded", new Check() {
            public boolean ok() {
                return "bidding-grp-int".equals(AdMasterManager.getSuitableAdUnit("level_end", "interstitial"));
            }
        });
        LansaNia.showInterstitialAd("level_end");
        waitFor("interstitial shown", new Check() {
            public boolean ok() {
                return heard("interstitialDidAppear", "facebook");
            }
        });
        StandInInterstitial.closeShowing();
        waitFor("interstitial closed", new Check() {
            public boolean ok() {
                return heard("interstitialDidDisappear", "level_end");
            }
        });

        // after the show a new auction runs; one against a better-paid waterfall unit loses
        waitFor("new auction after the show", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().containsKey("bidding-grp-int");
            }
        });
        // the waterfall unit, loaded through the SDK, holds its price (6.0); a lower bid loses to it
        waitFor("waterfall interstitial loaded", new Check() {
            public boolean ok() {
                return AdMasterManager.getPlacementMap().containsKey("int-main");
            }
        });
        AdRoutes.setBid("facebook", "INTERSTITIAL", 3.0);
        AdMasterManager.getAdUnitSettings().remove("bidding-grp-int");
        AdMasterManager.getAdUnitGroups().get("grp-int").remove("bidding-grp-int");
        // an auction for a placement without bidding config ends at once and holds up no later one
        JDBiddingManager.getInstance().startAuction(activity, "no-bidding", "interstitial", null);
        JDBiddingManager.getInstance().startAuction(activity, "grp-int", "interstitial", null);
        waitFor("auction lost", new Check() {
            public boolean ok() {
                return AdRoutes.auctionNotices.contains("loss:facebook:6.0");
            }
        });
        assertFalse(AdMasterManager.getAdUnitGroups().get("grp-int").contains("bidding-grp-int"));
        LansaNia.showInterstitialAd("level_end");
        waitFor("waterfall interstitial shown", new Check() {
            public boolean ok() {
                return heard("interstitialDidAppear", "toutiao");
            }
        });
        StandInInterstitial.closeShowing();
        AdRoutes.setBid("facebook", "INTERSTITIAL", 9.5);

        // the splash loads from the asset's network and shows in SplashActivity
        BraneLinSDK.initSplash(activity);
        BraneLinSDK.showSplash(activity);
        runLooper(200);
        Intent splash = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(BraneLinSDK.hasSplash());
        // on screen, the network's view closes the splash, so that a later start may show one again
        final Activity splashShown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        waitFor("splash dismissed", new Check() {
            public boolean ok() {
                return splashShown.isFinishing();
            }
        });

        // the "none" answers: an entry without units, a forbidden entry
        assertFalse(LansaNia.hasRewardedVideo("bonus"));
        LansaNia.showVideoAd("bonus");
        assertFalse(LansaNia.hasInterstitial("vip_room"));
        assertEquals("rv-main", BraneLinSDK.getABMedia("rv-main"));
        assertEquals("isNull", BraneLinSDK.getABMedia(null));
        runLooper(100);

        // each step was reported
        assertTrue(events.toString(), events.contains("myhubStartLoadAd") && events.contains("myhubSuccLoadAd")
                && events.contains("myhubStartPlayAd") && events.contains("myhubFinishPlayAd"));

        // a banner shows at the bottom and is dismissed (kept last with the native ad: both need androidx ViewCompat)
        BraneLinSDK.showBanner(0);
        waitFor("banner loaded", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().get("banner-main").getStatus() == AdStatus.AD_STATUS_LOAD_SUCCESS;
            }
        });
        BraneLinSDK.dismissBanner();
        waitFor("banner dismissed", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().get("banner-main").getStatus() == AdStatus.AD_STATUS_IDLE;
            }
        });

        // a native ad is had, shown (an impression) and closed
        waitFor("native loaded", new Check() {
            public boolean ok() {
                return LansaNia.hasNativeAd("home");
            }
        });
        LansaNia.showNativeAdFixed("home", 0, 12f);
        waitFor("native shown", new Check() {
            public boolean ok() {
                return cocos.contains("native:shown:home");
            }
        });
        LansaNia.closeNativeAd("home");
        waitFor("native closed", new Check() {
            public boolean ok() {
                return cocos.contains("native:dismissed:home");
            }
        });
        runLooper(200); // the closed ad windows go before the test ends, for later tests of this JVM
        AdEventTracker.customEventEnabled = false;
    }

    /** Runs the main looper for ms of real time, so the ad server's answers arrive. */
    static void runLooper(long ms) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }
}
