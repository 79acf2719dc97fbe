/*
 * Loads one ad unit's interstitial through the waterfall of the AdViewController owned by its own
 * LansaNiaView, then shows it once. loadInManager gives the controller a loader that builds the
 * adapter named in each answer. The adapter's load and failure come back through AdapterListener
 * to the controller, and the controller's waterfall result sets mReady and reaches mListener.
 * mLoading and mReady together keep a second load from starting while one runs or while an ad
 * waits; showInManager spends mReady. The static members pass straight through to LansaNia for the
 * game's entry-based calls.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.galvono.LoadedAdMessage;
import com.lansania.common.AdReport;
import com.lansania.common.ClientMetadata;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Reflection;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An interstitial of one ad unit: loads the unit's waterfall through the networks' interstitial
 * adapters, shows the loaded ad once, and reports each step.
 */
public class LansaNiaInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(LansaNiaInterstitial interstitial);

        void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode);

        void onInterstitialShown(LansaNiaInterstitial interstitial);

        void onInterstitialClicked(LansaNiaInterstitial interstitial);

        void onInterstitialDismissed(LansaNiaInterstitial interstitial);
    }

    /** The game's listener; the managers hand every interstitial's events to it. */
    public static InterstitialAdListener globalListener;

    /**
     * This view is used only for its AdViewController, which runs the waterfall and holds the
     * answer that getLastAdResponse reads.
     */
    public LansaNiaView mInterstitialView;
    private final Activity mActivity;
    private final String mAdUnitId;
    private boolean mInsideObject;
    private InterstitialAdListener mListener;
    private CustomEventInterstitial mCustomEventInterstitial;
    private boolean mLoading;
    private boolean mReady;
    /**
     * The caller sets this before showing. Every shown, click and close report carries it as the
     * game entry, and it stays null until set.
     */
    private String mCurrentTryToShowGameEntry;

    public LansaNiaInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
        mInterstitialView = new LansaNiaView(activity);
        mInterstitialView.setAdUnitId(adUnitId);
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        globalListener = listener;
    }

    public static boolean hasInterstitial(String gameEntry) {
        return LansaNia.hasInterstitial(gameEntry);
    }

    public static void ShowInterstitial(String gameEntry) {
        LansaNia.showInterstitialAd(gameEntry);
    }

    public void setInsideObject(boolean insideObject) {
        mInsideObject = insideObject;
    }

    public void setInterstitialAdListenerButNotCacheToMap(InterstitialAdListener listener) {
        mListener = listener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getCurrentTryToShowGameEntry() {
        return mCurrentTryToShowGameEntry;
    }

    public void setCurrentTryToShowGameEntry(String gameEntry) {
        mCurrentTryToShowGameEntry = gameEntry;
    }

    /**
     * Returns whatever answer the view's controller holds at the moment of the call.
     */
    public AdResponse getLastAdResponse() {
        return mInterstitialView.mAdViewController.mAdResponse;
    }

    public void loadInManager() {
        // A second call while a load runs or while an ad waits to be shown does nothing. A failed
        // load clears mLoading, so calling again retries.
        if (mLoading || mReady) {
            return;
        }
        mLoading = true;
        // Each load attempt is reported with a fresh 32-character hex id, which is a UUID without
        // its hyphens.
        AdEventTracker.reportStartLoadAd("interstitial", mAdUnitId, UUID.randomUUID().toString().replace("-", ""));
        final AdViewController controller = mInterstitialView.mAdViewController;
        controller.loadWaterfall(mAdUnitId, new AdViewController.PlacementLoader() {
            @Override
            public void load(AdResponse response) throws Exception {
                // The previous adapter is invalidated and dropped before the next one is built, so
                // the field only ever holds the adapter of the latest answer.
                invalidateAdapter();
                mCustomEventInterstitial = Reflection.instantiateClassWithEmptyConstructor(
                        response.getCustomEventClassName(), CustomEventInterstitial.class);
                // Adapters find the unit id and an AdReport for this answer under these two keys;
                // the server extras are passed separately.
                Map<String, Object> localExtras = new HashMap<>();
                localExtras.put("com_lansania_ad_unit_id", mAdUnitId);
                localExtras.put("earsuper-intent-ad-report",
                        new AdReport(mAdUnitId, ClientMetadata.getInstance(mActivity), response));
                mCustomEventInterstitial.loadInterstitial(mActivity, new AdapterListener(), localExtras,
                        response.getServerExtras());
            }
        }, new AdViewController.WaterfallListener() {
            @Override
            public void onWaterfallLoaded(AdResponse response) {
                mLoading = false;
                mReady = true;
                AdEventTracker.reportSuccLoadAd("interstitial", mAdUnitId, response);
                // The loaded ad is recorded in AdMasterManager's placement map under the unit id,
                // with its network type, adapter class, server extras and the unit's price.
                AdMasterManager.getPlacementMap().put(mAdUnitId, new LoadedAdMessage(mAdUnitId, response.getNetworkType(),
                        response.getCustomEventClassName(), response.getServerExtras(), AdMasterManager.getAdPrice(mAdUnitId)));
                if (mListener != null) {
                    mListener.onInterstitialLoaded(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onWaterfallFailed(LansaNiaErrorCode errorCode) {
                // Only mLoading is cleared here. mReady was already false when the load started,
                // so the unit is left free to load again.
                mLoading = false;
                AdEventTracker.reportFailLoadAd("interstitial", mAdUnitId, errorCode, 1);
                if (mListener != null) {
                    mListener.onInterstitialFailed(LansaNiaInterstitial.this, errorCode);
                }
            }
        });
    }

    /** Shows the loaded ad; false when none is loaded. */
    public boolean showInManager() {
        // Passes only after a waterfall success that has not been shown yet, and only while an
        // adapter is still held.
        if (!mReady || mCustomEventInterstitial == null) {
            return false;
        }
        // mReady is cleared before showing, so a second call returns false, and loadInManager may
        // start the next load even while this ad is on screen.
        mReady = false;
        mCustomEventInterstitial.showInterstitial();
        return true;
    }

    private void invalidateAdapter() {
        if (mCustomEventInterstitial != null) {
            mCustomEventInterstitial.onInvalidate();
            mCustomEventInterstitial = null;
        }
    }

    /**
     * Connects one adapter to this interstitial. Load results go back to the controller for the
     * waterfall. Display events are reported with the current game entry and answer, then passed
     * to mListener when one is set.
     */
    private class AdapterListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
            mInterstitialView.mAdViewController.onPlacementLoaded();
        }

        @Override
        public void onInterstitialFailed(LansaNiaErrorCode errorCode) {
            mInterstitialView.mAdViewController.onPlacementFailed(errorCode);
        }

        @Override
        public void onInterstitialShown() {
            // The report uses the entry last set with setCurrentTryToShowGameEntry and the
            // controller's current answer.
            AdEventTracker.reportStartPlayAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
            if (mListener != null) {
                mListener.onInterstitialShown(LansaNiaInterstitial.this);
            }
        }

        @Override
        public void onInterstitialClicked() {
            AdEventTracker.reportClickAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
            if (mListener != null) {
                mListener.onInterstitialClicked(LansaNiaInterstitial.this);
            }
        }

        @Override
        public void onInterstitialDismissed() {
            AdEventTracker.reportClosePlayAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
            if (mListener != null) {
                mListener.onInterstitialDismissed(LansaNiaInterstitial.this);
            }
        }
    }
}
