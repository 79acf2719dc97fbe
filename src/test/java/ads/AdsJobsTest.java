package ads;

import android.app.Activity;
import android.app.Application;

import com.branelin.BraneLinSDK;
import com.branelin.BranelinUnityPlugin;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.galvono.AdStatus;
import com.galvono.LoadedAdMessage;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.JDBiddingManager;
import com.lansania.mobileads.StandInInterstitial;
import com.lansania.splashads.SplashActivity;
import com.mopub.MopubCocosPlugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AdRoutes;
import host.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad jobs (S20-S27) as the engine drives them: the Unity plug-in starts the ads, the Cocos
 * plug-in shows them and hears the callbacks; the ads talk to the stand-in ad server. The jobs
 * share the SDK's one start, so they run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsJobsTest {

    static final List<String> cocos = new ArrayList<>();
    static final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void backEnd() throws Exception {
        try {
            GameStart.startStandInServer();
        } catch (Exception alreadyRunning) {
            // one server serves every test class of this run
        }
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            GameStart.runLooper(50);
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
        final Activity activity = GameStart.startEngine();
        MopubCocosPlugin.mActivity = activity;
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String name, String payload) {
                cocos.add(name + ":" + payload);
            }
        });
        LansaNia.setUnityAdsCallBack();
        LansaNia.setCocosAdsCallBack();
        AdEventTracker.customEventEnabled = true;
        AdEventTracker.eventListener = new LansaNia.AdsEventInterface() {
            @Override
            public void onEvent(String name, Map params) {
                events.add(name);
            }
        };

        // S20: the plug-in starts the ads, the config comes from the ad server
        BranelinUnityPlugin.init("1.0");
        waitFor("S20 config loaded", new Check() {
            public boolean ok() {
                return AdMasterManager.getInGameParams() != null;
            }
        });
        assertEquals("1", AdMasterManager.getInGameParams().get("double_reward"));
        assertTrue(events.contains("myhubGetConfigSucc"));

        // S21: a rewarded video loads through the ad server, plays, rewards and completes
        waitFor("S21 rewarded video loaded", new Check() {
            public boolean ok() {
                return MopubCocosPlugin.hasRewardedVideo("shop");
            }
        });
        MopubCocosPlugin.showVideoAd("shop");
        waitFor("S21 reward completed", new Check() {
            public boolean ok() {
                return heard("rewardedVideoDidDisappear", "shop") && !AdRoutes.completions.isEmpty();
            }
        });
        assertTrue(heard("rewardedVideoDidAppear", "toutiao"));
        assertTrue(heard("rewardedVideoDidFinishPlay", "\"gameEntry\":\"shop\""));
        assertEquals("rv-main:coins:10", AdRoutes.completions.get(0));

        // S26: the start-up auction for the interstitial group is won by the higher bid
        waitFor("S26 auction won", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().containsKey("bidding-grp-int")
                        && AdRoutes.auctionNotices.contains("win:facebook:9.5");
            }
        });
        assertTrue(events.contains("MopubAuctionSuccess"));

        // S22: the interstitial with the higher price (the auction's) is shown and closed
        waitFor("S22 interstitial loaded", new Check() {
            public boolean ok() {
                return "bidding-grp-int".equals(AdMasterManager.getSuitableAdUnit("level_end", "interstitial"));
            }
        });
        MopubCocosPlugin.showInterstitialAd("level_end");
        waitFor("S22 interstitial shown", new Check() {
            public boolean ok() {
                return heard("interstitialDidAppear", "facebook");
            }
        });
        StandInInterstitial.closeShowing();
        waitFor("S22 interstitial closed", new Check() {
            public boolean ok() {
                return heard("interstitialDidDisappear", "level_end");
            }
        });

        // S26: after the show a new auction runs; one against a better-paid waterfall unit loses
        waitFor("S26 new auction after the show", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().containsKey("bidding-grp-int");
            }
        });
        GameStart.runLooper(200);
        AdMasterManager.getPlacementMap().put("int-main", new LoadedAdMessage("int-main", "toutiao", "x", null, 20.0));
        AdMasterManager.getAdUnitSettings().remove("bidding-grp-int");
        AdMasterManager.getAdUnitGroups().get("grp-int").remove("bidding-grp-int");
        JDBiddingManager.getInstance().startAuction(activity, "grp-int", "interstitial", null);
        waitFor("S26 auction lost", new Check() {
            public boolean ok() {
                return AdRoutes.auctionNotices.contains("loss:facebook:20.0");
            }
        });
        assertFalse(AdMasterManager.getAdUnitGroups().get("grp-int").contains("bidding-grp-int"));

        // S23: a banner shows at the bottom and is dismissed
        MopubCocosPlugin.showBanner(0);
        waitFor("S23 banner loaded", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().get("banner-main").getStatus() == AdStatus.AD_STATUS_LOAD_SUCCESS;
            }
        });
        MopubCocosPlugin.dismissBanner();
        waitFor("S23 banner dismissed", new Check() {
            public boolean ok() {
                return AdMasterManager.getAdUnitSettings().get("banner-main").getStatus() == AdStatus.AD_STATUS_IDLE;
            }
        });

        // S24: a native ad is had, shown (an impression) and closed
        waitFor("S24 native loaded", new Check() {
            public boolean ok() {
                return LansaNia.hasNativeAd("home");
            }
        });
        LansaNia.showNativeAdFixed("home", 0, 12f);
        GameStart.runLooper(200);
        LansaNia.closeNativeAd("home");
        waitFor("S24 native closed", new Check() {
            public boolean ok() {
                return events.contains("myhubClosePlayAd")
                        && AdMasterManager.getAdUnitSettings().get("native-main").getStatus() != AdStatus.AD_STATUS_SHOWING;
            }
        });

        // S25: the splash loads from the asset's network and shows in SplashActivity
        BraneLinSDK.initSplash(activity);
        BraneLinSDK.showSplash(activity);
        GameStart.runLooper(200);
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf((Application) activity.getApplicationContext())
                .getNextStartedActivity().getComponent().getClassName());
        assertFalse(BraneLinSDK.hasSplash());

        // the "none" answers: an entry without units, a forbidden entry
        assertFalse(MopubCocosPlugin.hasRewardedVideo("bonus"));
        MopubCocosPlugin.showVideoAd("bonus");
        assertFalse(MopubCocosPlugin.hasInterstitial("vip_room"));
        GameStart.runLooper(100);

        // S27: each step was reported
        assertTrue(events.toString(), events.contains("myhubStartLoadAd") && events.contains("myhubSuccLoadAd")
                && events.contains("myhubStartPlayAd") && events.contains("myhubFinishPlayAd"));
    }
}
