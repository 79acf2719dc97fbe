/*
 * Loads native ads per ad unit id and shows one at a time as an overlay window added through the
 * WindowManager. LoadNative creates one FrameLayout container and one LansaNiaNative per ad unit,
 * then requests an ad. When an ad loads, its view is cached in nativeViews and its impression,
 * click and close events go to the static LansaNiaNative.nativeAdListener. showTargetAdUnit puts
 * the cached view in its container and adds the container as a window at the top or bottom;
 * closeTargetAdUnit removes that window. LoadNative has to run first, since it sets the window
 * manager and the shared layout params that show and close use.
 */
package com.lansania.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.base.util.ThreadUtil;
import com.lansania.common.util.ReflectionTarget;
import com.galvono.AdEventTracker;

import java.util.HashMap;
import java.util.Map;

public class JDNativeManager {
    public static String TAG = "LManager";
    /**
     * One container per ad unit id, created by LoadNative and reused for every show of that unit;
     * it is the view added to and removed from the window.
     */
    private static Map<String, FrameLayout> containers = new HashMap<>();
    /**
     * Ad unit last passed to showTargetAdUnit; the public closeTargetAdUnit overload closes this
     * unit.
     */
    private static String currentAdUnitId;
    private static Map<String, LansaNiaNative> nativeAds = new HashMap<>();
    /**
     * Views of loaded ads by ad unit id; each later successful load replaces the entry, and
     * showTargetAdUnit reads it.
     */
    private static Map<String,View> nativeViews=new HashMap<>();
    private static WindowManager windowManager;
    /**
     * Shared by every ad unit; showTargetAdUnit overwrites its gravity on each show.
     */
    private static WindowManager.LayoutParams windowLayoutParams;

    @ReflectionTarget
    public static void LoadNative(String adUnitId, Activity activity)
    {
        // The window manager is taken from the latest loading activity; the layout params are
        // built once and shared by every ad unit.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowLayoutParams == null) {
            windowLayoutParams = new WindowManager.LayoutParams();
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowLayoutParams.format = PixelFormat.RGBA_8888;
            // 不可获取焦点 不可接触弹窗外事件
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 半透明导航栏 | 半透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            // 硬件加速
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

            // Full width, and only as tall as the container's content, so the ad takes a strip at
            // the top or bottom instead of the whole screen.
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (!containers.containsKey(adUnitId)) containers.put(adUnitId, new FrameLayout(activity));
        if (nativeAds == null) nativeAds = new HashMap<>();

        // Later loads of the same unit reuse its LansaNiaNative; only the first call creates it
        // together with its listener.
        LansaNiaNative nativead = nativeAds.containsKey(adUnitId) ? nativeAds.get(adUnitId) : null;
        if (nativead == null) {
            nativead = new LansaNiaNative(activity, adUnitId, new LansaNiaNative.LansaNiaNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd ad) {
                    View adView=ad.getBaseNativeAd().getNativeAdView();
                    // Without a view there is nothing to show, so the load is logged as an error
                    // and not reported as a success.
                    if(adView == null){
                        AdEventTracker.logError("JDNativeManager---Fail to loadNativeAd---NativeAdView is not cached");
                        return;
                    }
                    nativeViews.put(adUnitId,adView);
                    AdEventTracker.reportSuccLoadAd("native", adUnitId, ad.getAdResponse());
                    ad.setLansaNiaNativeEventListener(new NativeAd.LansaNiaNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            // The ad is looked up again at event time so the report carries the
                            // game entry most recently set by showTargetAdUnit.
                            LansaNiaNative nativead = nativeAds.get(adUnitId);
                            if (LansaNiaNative.nativeAdListener != null && nativead != null)
                                LansaNiaNative.nativeAdListener.onNativeAdDidShown(nativead.getCurrentTryToShowGameEntry());
                        }

                        @Override
                        public void onClick(View view) {
                            LansaNiaNative nativead = nativeAds.get(adUnitId);
                            if (LansaNiaNative.nativeAdListener != null && nativead != null)
                                LansaNiaNative.nativeAdListener.onNativeAdClicked(nativead.getCurrentTryToShowGameEntry());
                        }

                        @Override
                        public void onClose(View view) {
                            LansaNiaNative nativead = nativeAds.get(adUnitId);
                            // Closing from the ad's own close control passes internalClosed false,
                            // so the close is reported and the dismiss callback fires.
                            if(nativead != null) closeTargetAdUnit(adUnitId, nativead.getCurrentTryToShowGameEntry(),false);
                        }
                    });
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    AdEventTracker.reportFailLoadAd("native", adUnitId,errorCode,1);
                }
            });
            nativeAds.put(adUnitId, nativead);
        }
        // Every call requests a new ad, even when the unit already has a loaded view.
        nativead.makeRequest();
        AdEventTracker.logInfo("JDNativeManager---LoadNative");
    }

    public static void closeTargetAdUnit(String gameEntry, boolean internalClosed){
        closeTargetAdUnit(null, gameEntry, internalClosed);
    }

    private static void closeTargetAdUnit(String adUnitId, String gameEntry, boolean internalClosed){
        // Removal runs on the main thread whichever thread calls it.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null ad unit id, as passed by the public overload, falls back to the unit last
                // shown.
                String currentAdUnitId = adUnitId != null ? adUnitId : JDNativeManager.currentAdUnitId;
                FrameLayout containerOfCurrentAdUnit = containers.get(currentAdUnitId);
                if(containerOfCurrentAdUnit != null){
                    // A container that is not in a window has nothing to remove, so the call
                    // returns without reporting a close.
                    if(!ViewCompat.isAttachedToWindow(containerOfCurrentAdUnit)){
                        AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+currentAdUnitId+"---The container is not attached to window");
                        return;
                    }
                    try{
                        windowManager.removeView(containerOfCurrentAdUnit);
                        LansaNiaNative nativeAd = nativeAds.get(currentAdUnitId);
                        // With internalClosed true the window is removed silently, with no close
                        // report and no dismissal callback.
                        if(!internalClosed && nativeAd != null){
                            AdEventTracker.reportClosePlayAd("native", currentAdUnitId, nativeAd.getCurrentTryToShowGameEntry(),nativeAd.getAdResponse());
                            if (LansaNiaNative.nativeAdListener != null) LansaNiaNative.nativeAdListener.onNativeAdDismissed(nativeAd.getCurrentTryToShowGameEntry());
                        }
                        AdEventTracker.logInfo("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+currentAdUnitId+"---ad window removed");
                    }catch (Exception e){
                        AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+currentAdUnitId+"---closeException:"+e.toString());
                    }
                }else{
                    AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+currentAdUnitId+"---The "+ currentAdUnitId +" Container is cached");
                }
            }
        });
    }

    @ReflectionTarget
    public static int dp2px(Context ctx, float dp)
    {
        // Rounds to the nearest pixel by adding 0.5 before the cast: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int)(dp * ctx.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static void showTargetAdUnit(String gameEntry, String adUnitId, int position, float margin){
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Set even when showing fails below, so a later closeTargetAdUnit without an id
                // targets this unit.
                currentAdUnitId = adUnitId;
                View adView=nativeViews.get(adUnitId);
                if(adView != null)
                {
                    FrameLayout container = containers.get(adUnitId);
                    if (container == null) {
                        AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+adUnitId+"---The container is not cached");
                        return;
                    }
                    // A unit already on screen is refused and logged, because the same container
                    // cannot be added to the window manager twice.
                    if (ViewCompat.isAttachedToWindow(container)) {
                        AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+adUnitId+"---The container is attached to window");
                        return;
                    }
                    LansaNiaNative nativeAd = nativeAds.get(adUnitId);
                    // Stored before showing so that impression, click and close events report this
                    // game entry.
                    if(nativeAd != null)nativeAd.setCurrentTryToShowGameEntry(gameEntry);

                    FrameLayout.LayoutParams layoutParams = null;
                    // An existing layout params object on the view is reused and edited in place;
                    // otherwise the view fills the width and wraps its height.
                    if(adView.getLayoutParams() != null)layoutParams = (FrameLayout.LayoutParams)adView.getLayoutParams();
                    else layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    try {
                        // Position 0 anchors the window at the bottom and uses margin as the
                        // bottom margin; any other value anchors it at the top. The margin is
                        // truncated to whole pixels, so 12.7 becomes 12.
                        if (position == 0) {
                            windowLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            layoutParams.bottomMargin = (int) margin;
                        }else{
                            windowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            layoutParams.topMargin = (int)margin;
                        }
                        // The side margins are 10 dp on each side, converted with the density of
                        // the container's context.
                        layoutParams.leftMargin = dp2px(container.getContext(), 10.0f);
                        layoutParams.rightMargin = dp2px(container.getContext(), 10.0f);
                        //覆盖上一次广告后再显示
                        container.removeAllViews();
                        container.addView(adView, layoutParams);
                        // The window uses the window manager from the latest LoadNative call and
                        // the shared params with the gravity set just above.
                        windowManager.addView(container, windowLayoutParams);
                        AdEventTracker.logInfo("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+adUnitId+"---showNativeAdFixed---ad window added");
                    }catch (Exception e){
                        AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+adUnitId+"---showException:"+e.toString());
                    }
                }else{
                    AdEventTracker.logError("JDNativeManager---gameEntry:"+gameEntry+"---adUnitID:"+adUnitId+"---Fail to showNativeAdFixed---No cache");
                }
            }
        });
    }
}
