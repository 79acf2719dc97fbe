/*
 * Shows one banner ad as its own window above the current activity, with all state kept in static
 * fields. LoadBanner records the activity and ad unit and builds the window parameters, so it must
 * run before showing or hiding has any effect. showBanner and dismissBanner flip a visibility flag
 * on the main thread and then call setBannerVisible. Showing registers a fresh container for the
 * ad unit and adds it as a window. If a banner bidding config exists, a winning bid is inserted as
 * the unit's first placement before the ad view loads. Hiding destroys the view, removes any
 * inserted placement and takes the window down.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.base.util.ThreadUtil;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.network.AdResponse;
import com.galvono.AdMasterManager;
import com.galvono.AdUnitState;
import com.galvono.BiddingMessage;
import com.galvono.PlacementInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JDBannerManager {

    public static String TAG = "LManager";

    /**
     * Set in LoadBanner and read by getScreenHeight and setBannerVisible, so nothing that uses it
     * works until LoadBanner has run.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static String adUnitId;
    /**
     * 0 places the banner at the bottom of the screen; any other value places it at the top.
     */
    private static int position;
    /**
     * Requested visibility, set by showBanner and dismissBanner. It can become true before
     * LoadBanner has run; LoadBanner then performs that show.
     */
    private static boolean bannerVisible;
    /**
     * One container per ad unit id. Being in this map marks a container as current, which lets a
     * late auction result tell that it is stale.
     */
    private static HashMap<String, FrameLayout> containers = new HashMap<>();
    /**
     * True while a winning bid's placement sits at index 0 of the ad unit's placement list, so
     * that hiding removes exactly that entry.
     */
    private static boolean bidWon;
    /**
     * Never set back to true, so LoadBanner performs a deferred show at most once.
     */
    private static boolean autoShowPending = true;

    /**
     * Held weakly; both view-building methods check get() for null before they use the activity.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Records the ad unit and activity and prepares the window parameters. If showBanner was
     * called while no ad unit was set, setBannerVisible returned early with bannerVisible still
     * true, and this performs that pending show.
     */
    public static void LoadBanner(String adUnitId, Activity activity) {
        // The latest activity is stored, so a recreated activity replaces a destroyed one.
        boolean newActivity = activityRef == null || activityRef.get() != activity;
        if (newActivity) {
            Log.i("LManager", "JDBannerManager---LoadBanner");
            activityRef = new WeakReference<>(activity);
        }

        // Each call replaces the ad unit id, so later show and hide calls act on the most recent
        // unit's container.
        JDBannerManager.adUnitId = adUnitId;

        // The window and its parameters are set up from the first activity, and again when the
        // activity changes. Later calls reuse them.
        if (windowManager == null || newActivity) {
            // Assigned before hasNavigationBar runs below, because that check reads windowManager
            // through getScreenHeight.
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams para = new WindowManager.LayoutParams();
            layoutParams = para;
            para.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            para.format = PixelFormat.RGBA_8888;
            // Touches outside the banner window pass through to the activity, and the banner never
            // takes key focus.
            para.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Translucent status and navigation bars from KitKat on when no navigation bar is shown
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!hasNavigationBar(activity)) {
                    para.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                    para.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
            }
            // Full width and as tall as the banner content; gravity is filled in later from
            // position.
            para.width = WindowManager.LayoutParams.MATCH_PARENT;
            para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (bannerVisible && autoShowPending) {
            autoShowPending = false;
            setBannerVisible(true);
        }
    }


    /**
     * Creates a LansaNiaView for the current ad unit, starts its load and puts it in that unit's
     * container; its listener only logs and reports load, failure and click events. Does nothing
     * if the activity is gone, and the view is not attached anywhere if no container is
     * registered.
     */
    private static void addBannerView() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();

            final com.lansania.mobileads.LansaNiaView banner = new com.lansania.mobileads.LansaNiaView(activity);
            banner.setBannerAdListener(new com.lansania.mobileads.LansaNiaView.BannerAdListener() {
                @Override
                public void onBannerLoaded(com.lansania.mobileads.LansaNiaView banner) {
                    // The controller can be null; load reporting is skipped then.
                    if (banner.mAdViewController != null) {

                        Log.i(TAG, "LansaNiaView----onBannerLoaded:" + banner.getAdUnitId() + "----" + banner.mAdViewController.getCustomEventClassName());
                        AdResponse adResponse = banner.mAdViewController.mAdResponse;
                        com.galvono.AdEventTracker.reportSuccLoadAd("banner", banner.getAdUnitId(), adResponse);
                    }
                }

                @Override
                public void onBannerFailed(com.lansania.mobileads.LansaNiaView banner, LansaNiaErrorCode errorCode) {
                    Log.e(TAG, "LansaNiaView----onBannerFailed:" + errorCode);

                    com.galvono.AdEventTracker.reportFailLoadAd("banner", banner.getAdUnitId(), errorCode, 1);

                }

                @Override
                public void onBannerClicked(com.lansania.mobileads.LansaNiaView banner) {
                    Log.i(TAG, "LansaNiaView----onBannerClicked");

                    if (banner.mAdViewController != null) {
                        com.galvono.AdEventTracker.reportClickAd("banner", banner.getAdUnitId(), "banner", banner.mAdViewController.mAdResponse);
                    }
                }

                @Override
                public void onBannerExpanded(com.lansania.mobileads.LansaNiaView banner) {
                    Log.i(TAG, "LansaNiaView----onBannerExpanded");
                }

                @Override
                public void onBannerCollapsed(com.lansania.mobileads.LansaNiaView banner) {
                    Log.i(TAG, "LansaNiaView----onBannerCollapsed");
                }
            });
            banner.setAdUnitId(adUnitId);
            banner.loadAd();

            FrameLayout.LayoutParams bannerViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout container = containers.get(adUnitId);
            Log.d("LManager", "add container:" + container);
            if (container != null) {
                container.addView(banner, bannerViewLayoutParams);
            }
        }
    }

    /**
     * Hides on the main thread. The flag check turns repeated calls into no-ops, and the flag is
     * cleared first so a later showBanner works again.
     */
    public static void dismissBanner() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bannerVisible) {
                    bannerVisible = false;
                    setBannerVisible(false);
                }
            }
        });
    }

    /**
     * Treats the container's first child as the ad view. It marks the ad unit idle, using the
     * placement id from the view's response, and destroys the view; the container itself is
     * removed later by setBannerVisible.
     */
    private static void removeBannerView() {
        FrameLayout container = containers.get(adUnitId);
        if (container != null) {
            com.lansania.mobileads.LansaNiaView banner = (com.lansania.mobileads.LansaNiaView) container.getChildAt(0);
            if (banner != null) {
                com.galvono.AdMasterManager.modifyAdStatusWithoutCode(adUnitId, com.galvono.AdStatus.AD_STATUS_IDLE, com.galvono.AdEventTracker.getPlacementId(banner.mAdViewController.mAdResponse));
                banner.destroy();
            }
        }
    }


    /**
     * Full display height in pixels. From API 17 getRealSize includes the system bar areas; older
     * devices use getSize.
     */
    private static int getScreenHeight() {
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            windowManager.getDefaultDisplay().getRealSize(outPoint);
        else
            windowManager.getDefaultDisplay().getSize(outPoint);

        return outPoint.y;

    }

    /**
     * Registers a new container for the ad unit before anything else, so setBannerVisible can find
     * and attach it. With a banner bidding config, the ad view is added only when the auction
     * completes; without one it is added at once.
     */
    private static void startAuctionAndShow() {
        if (activityRef != null && activityRef.get() != null) {
            final FrameLayout container = new FrameLayout(activityRef.get());
            containers.put(adUnitId, container);
            if (AdMasterManager.getBiddingConfigs().get("banner") != null) {
                JDBiddingManager.getInstance().startAuction(activityRef.get(),
                    null,
                    "banner",
                    new JDBiddingManager.AuctionCompletedListener() {

                        @Override
                        public void onAuctionCompleted(BiddingMessage message) {

                            // The banner was hidden, or shown again, while the auction ran.
                            if (containers.get(adUnitId) != container) {
                                return;
                            }
                            if (message != null) {
                                boolean added = false;
                                // Uses the first group that contains this ad unit. The display
                                // result is sent under the auction id "bidding-" plus the group
                                // name; for example, group "main" gives "bidding-main".
                                for (Map.Entry<String, Set<String>> entry : AdMasterManager.getAdUnitGroups().entrySet()) {

                                    String group = entry.getKey();

                                    if (entry.getValue().contains(adUnitId)) {

                                        String auctionId = "bidding-" + group;

                                        JDBiddingManager.getInstance().notifyDisplayResult(
                                                auctionId,
                                                "banner",
                                                message.getNetwork(),
                                                message.getBiddingPrice());


                                        AdUnitState unitState = AdMasterManager.getAdUnitSettings().get(adUnitId);
                                        if (unitState != null) {
                                            JSONObject json = buildPlacementJson(message.getNetwork(), message.getNetworkData(), message.getBiddingPrice());
                                            PlacementInfo placement = new PlacementInfo(json);
                                            // The winning bid goes ahead of the configured
                                            // placements, and bidWon records this so that hiding
                                            // removes index 0 again.
                                            unitState.getPlacements().add(0, placement);
                                            bidWon = true;
                                            addBannerView();
                                            added = true;
                                        }
                                        break;
                                    }
                                }
                                // Falls back to the configured placements when no group holds the
                                // unit, or when the unit has no settings.
                                if (!added) {
                                    addBannerView();
                                }
                            } else {
                                // A null message also loads from the configured placements.
                                addBannerView();
                            }
                        }
                    }
            );
            }else{
                addBannerView();
            }
        }
    }

    /**
     * Shows on the main thread at the given position. The call is ignored while a banner is
     * already visible, so changing the position needs a dismissBanner first.
     */
    public static void showBanner(final int pos) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!bannerVisible) {
                    position = pos;
                    bannerVisible = true;
                    setBannerVisible(true);
                }
            }
        });
    }

    /**
     * Builds a placement record for the winning network: a fixed 320x50 custom-event banner with a
     * 30000 ms timeout and a 60-second refresh. It carries the bid's network data and price, and
     * the adapter class is looked up from the network name. On a JSON error it logs the error and
     * returns whatever fields were already set.
     */
    private static JSONObject buildPlacementJson(String network, String networkData, double bid) {
        JSONObject json = new JSONObject();
        try {
            String customEventClassName = DefaultAdapterClasses.getClassNameByNetwork(network, "banner");
            json.put("network", network);
            json.put("versin", 0);
            json.put("content", "custom selector");

            JSONObject data = new JSONObject();
            data.put("content-type", "text/html; charset=UTF-8");
            data.put("x-ad-timeout-ms", 30000);
            data.put("x-adtype", "custom");
            data.put("x-browser-agent", 0);
            data.put("x-custom-event-class-data", networkData);
            data.put("x-custom-event-class-name", customEventClassName);
            data.put("x-height", 50);
            data.put("x-networktype", network);
            data.put("x-refreshtime", 60);
            data.put("x-width", 320);

            json.put("placementData", data);
            json.put("placement", com.galvono.AdEventTracker.getPlacementIdFromJson(network, customEventClassName, networkData));
            json.put("price", bid);
        } catch (JSONException e) {
            com.galvono.AdEventTracker.logError("JDBannerManager---mockPlacementJson---error:" + e);
        }
        return json;
    }

    private static boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Reads the system status_bar_height dimension, or returns 0 when that resource is not found.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Compares the activity's visible frame height, adjusted for the status bar, with the full
     * screen height; any gap left is taken as a navigation bar. Example, not fullscreen: screen
     * 2000, status bar 60, frame 1940 gives a gap of 60, so usable becomes 2000, matches, and the
     * result is false. With a 120 px navigation bar the frame is 1820; the gap of 180 is not 60,
     * and 1820 differs from 2000, so the result is true.
     */
    private static boolean hasNavigationBar(Context context) {

        if (context == null) {
            return false;
        }
        Rect appUsableSize = new Rect();
        // A context that is not an Activity cannot be measured, so it counts as having no
        // navigation bar.
        try {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(appUsableSize);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        int usableHeight = appUsableSize.height();
        int statusBarHeight = 0;
        // In fullscreen the status bar is taken off the reference height. A frame covering the
        // whole screen is reduced by the same amount, so a screen of 2000 with a 60 px bar
        // compares 1940 with 1940.
        if (isFullscreen((Activity) context)) {
            statusBarHeight = getStatusBarHeight(context);
            if (getScreenHeight() == usableHeight) {
                usableHeight = usableHeight - statusBarHeight;
            }
        } else {
            int barHeight = getStatusBarHeight(context);
            if (getScreenHeight() - usableHeight == barHeight) {
                usableHeight = usableHeight + barHeight;
            }

        }

        int realHeight = getScreenHeight() - statusBarHeight;
        Log.e("LManager", "isShowNavBar:" + usableHeight + " " + statusBarHeight + " " + getScreenHeight());

        return usableHeight != realHeight;
    }

    /**
     * Carries out the show or hide. Showing starts the auction and attaches the new container as
     * its own window. Hiding destroys the view, drops any inserted bid placement, and removes the
     * window and the map entry. Returns early if LoadBanner has not set an ad unit.
     */
    private static void setBannerVisible(boolean visible) {

        if (adUnitId == null) {
            Log.i("LManager", "JDBannerManager---The LoadBanner() has not been executed");
            return;
        }

        if (visible) {
            startAuctionAndShow();
        } else {
            removeBannerView();
            if (bidWon) {
                bidWon = false;
                AdUnitState unitState = AdMasterManager.getAdUnitSettings().get(adUnitId);
                if (unitState != null) {
                    unitState.getPlacements().remove(0);
                }
            }
        }

        FrameLayout container = containers.get(adUnitId);
        if (container == null) {
            Log.i("LManager", "JDBannerManager---The container is removed from window");
            return;
        }

        // Skips adding when this container is already attached to a window.
        if (ViewCompat.isAttachedToWindow(container) && visible) {
            Log.i("LManager", "JDBannerManager---The container is attached to window");
            return;
        }

        // Window manager errors are logged and swallowed, while bannerVisible keeps the value
        // already set.
        try {
            if (visible) {
                if (position == 0) {
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }

                windowManager.addView(container, layoutParams);
                Log.i("LManager", "JDBannerManager---showBanner---ad window added");
            } else {
                windowManager.removeView(container);
                // The map entry is removed only after removeView succeeds; if removal throws, the
                // entry stays.
                containers.remove(adUnitId);
                Log.i("LManager", "JDBannerManager---dismissBanner---ad window removed");
            }
        } catch (Exception e) {
            Log.e("LManager", "JDBannerManager---Fail to addView or removeView---" + e.toString());
        }
    }
}
