/*
 * Runs one banner ad unit's waterfall through its AdViewController and displays the filled banner
 * as its only child. loadAd gives the controller a loader that builds the adapter class named in
 * each answer and passes the unit id and an AdReport in the local extras. The adapter's load and
 * failure are routed back to the controller. The controller's waterfall result, and the adapter's
 * clicks and collapses, reach the BannerAdListener when one is set. destroy releases the adapter
 * and its view.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galvono.AdEventTracker;
import com.lansania.common.AdReport;
import com.lansania.common.ClientMetadata;
import com.lansania.common.util.Reflection;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A banner: loads its ad unit's waterfall through the networks' banner adapters and shows the
 * view of the one that fills.
 */
public class LansaNiaView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(LansaNiaView banner);

        void onBannerFailed(LansaNiaView banner, LansaNiaErrorCode errorCode);

        void onBannerClicked(LansaNiaView banner);

        void onBannerExpanded(LansaNiaView banner);

        void onBannerCollapsed(LansaNiaView banner);
    }

    /**
     * LansaNiaInterstitial reaches this field directly to run its own waterfall and read its
     * answer.
     */
    public AdViewController mAdViewController = new AdViewController();
    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;
    private CustomEventBanner mCustomEventBanner;

    public LansaNiaView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd() {
        // Each call reports a new load under a fresh hex id made from a UUID without hyphens.
        AdEventTracker.reportStartLoadAd("banner", mAdUnitId, UUID.randomUUID().toString().replace("-", ""));
        mAdViewController.loadWaterfall(mAdUnitId, new AdViewController.PlacementLoader() {
            @Override
            public void load(AdResponse response) throws Exception {
                // The previous adapter is released before the next one is built, so the field
                // holds only the newest one.
                invalidateAdapter();
                mCustomEventBanner = Reflection.instantiateClassWithEmptyConstructor(
                        response.getCustomEventClassName(), CustomEventBanner.class);
                Map<String, Object> localExtras = new HashMap<>();
                // Adapters find the unit id and an AdReport for this answer under these two keys.
                localExtras.put("com_lansania_ad_unit_id", mAdUnitId);
                localExtras.put("earsuper-intent-ad-report",
                        new AdReport(mAdUnitId, ClientMetadata.getInstance(getContext()), response));
                mCustomEventBanner.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
                    @Override
                    public void onBannerLoaded(View bannerView) {
                        // Any earlier banner is removed first, so a refill replaces it. The new
                        // view fills the width and wraps its height, and it is in place before the
                        // controller hears of the fill.
                        removeAllViews();
                        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        mAdViewController.onPlacementLoaded();
                    }

                    @Override
                    public void onBannerFailed(LansaNiaErrorCode errorCode) {
                        // Failure goes only to the controller; the game's listener hears of
                        // failure only through onWaterfallFailed.
                        mAdViewController.onPlacementFailed(errorCode);
                    }

                    @Override
                    public void onBannerClicked() {
                        // Clicks and collapses bypass the controller and go straight to the game's
                        // listener, which may be null.
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onBannerClicked(LansaNiaView.this);
                        }
                    }

                    @Override
                    public void onBannerCollapsed() {
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onBannerCollapsed(LansaNiaView.this);
                        }
                    }
                }, localExtras, response.getServerExtras());
            }
        }, new AdViewController.WaterfallListener() {
            @Override
            public void onWaterfallLoaded(AdResponse response) {
                // Success reaches the game only here, after the controller's waterfall result;
                // without a listener the banner still shows.
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerLoaded(LansaNiaView.this);
                }
            }

            @Override
            public void onWaterfallFailed(LansaNiaErrorCode errorCode) {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerFailed(LansaNiaView.this, errorCode);
                }
            }
        });
    }

    private void invalidateAdapter() {
        if (mCustomEventBanner != null) {
            mCustomEventBanner.onInvalidate();
            mCustomEventBanner = null;
        }
    }

    public void destroy() {
        // Releases the adapter before clearing the views; the controller and listener are left as
        // they are.
        invalidateAdapter();
        removeAllViews();
    }
}
