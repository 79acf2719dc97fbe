/*
 * Runs a native-ad waterfall for one ad unit. makeRequest copies the unit's placements from
 * AdMasterManager, and tryNext walks them in order. For each placement it builds an AdResponse,
 * creates the adapter by reflection and asks it to load. A successful load wraps the adapter in
 * NativeAd for the listener; an adapter failure or a creation error moves to the next placement,
 * and running past the end reports the last error. mIndex, mPlacements and mAdResponse are the
 * shared cursor, so a new makeRequest restarts the walk. The static methods hold the game's
 * listener or forward to LansaNia.
 */
package com.lansania.nativeads;

import android.app.Activity;

import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.galvono.AdUnitState;
import com.galvono.PlacementInfo;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Reflection;
import com.lansania.network.AdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Loads a native ad for one ad unit: tries the unit's waterfall through the networks' native
 * adapters until one fills.
 */
public class LansaNiaNative {
    public interface LansaNiaNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    /** The game's listener for native-ad events. */
    public static BranelinSDKNativeAdListener nativeAdListener;

    private final Activity mActivity;
    private final String mAdUnitId;
    private final LansaNiaNativeNetworkListener mListener;
    private String mCurrentTryToShowGameEntry;
    private AdResponse mAdResponse;
    private List<PlacementInfo> mPlacements;
    /**
     * Index of the placement being tried; makeRequest sets it to -1 before the first tryNext.
     */
    private int mIndex;

    public LansaNiaNative(Activity activity, String adUnitId, LansaNiaNativeNetworkListener listener) {
        mActivity = activity;
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public static void setGameNativeListener(BranelinSDKNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public static boolean hasNativeAd(String gameEntry) {
        return LansaNia.hasNativeAd(gameEntry);
    }

    public static void showNativeAdFixed(String gameEntry, int position, float scale) {
        LansaNia.showNativeAdFixed(gameEntry, position, scale);
    }

    public static void closeNativeAd(String gameEntry) {
        LansaNia.closeNativeAd(gameEntry);
    }

    public void makeRequest() {
        // Each request reports a start event with a fresh id: a random UUID with its dashes
        // removed, leaving 32 hex characters.
        AdEventTracker.reportStartLoadAd("native", mAdUnitId, UUID.randomUUID().toString().replace("-", ""));
        mPlacements = new ArrayList<>();
        // An ad unit with no settings leaves the list empty, so the first tryNext reports
        // NETWORK_NO_FILL at once.
        AdUnitState state = AdMasterManager.getAdUnitSettings().get(mAdUnitId);
        if (state != null) {
            mPlacements.addAll(state.getPlacements());
        }
        // Starting at -1 lets tryNext's increment land on 0. For example, with 2 placements it
        // tries 0, then 1, then fails at 2.
        mIndex = -1;
        tryNext(NativeErrorCode.NETWORK_NO_FILL);
    }

    private void tryNext(NativeErrorCode lastError) {
        mIndex++;
        // Past the last placement, the listener gets the error from the final attempt, or
        // NETWORK_NO_FILL when there were no placements.
        if (mIndex >= mPlacements.size()) {
            mListener.onNativeFail(lastError);
            return;
        }
        final AdResponse response = AdResponse.fromPlacement(mAdUnitId, mPlacements.get(mIndex));
        // Kept so getAdResponse returns the placement tried most recently, whether or not it
        // filled.
        mAdResponse = response;
        try {
            // A missing or wrong class name lands in the catch below, and so does an exception
            // thrown while loadNativeAd runs.
            BaseNativeAd baseNativeAd = Reflection.instantiateClassWithEmptyConstructor(
                    response.getCustomEventClassName(), BaseNativeAd.class);
            baseNativeAd.loadNativeAd(mActivity, response.getServerExtras(), new BaseNativeAd.NativeListener() {
                @Override
                public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                    mListener.onNativeLoad(new NativeAd(nativeAd, response));
                }

                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {
                    // Advances from inside the adapter's callback, on whatever thread the adapter
                    // reports failure.
                    tryNext(errorCode);
                }
            });
        } catch (Exception e) {
            // Any creation or load exception counts as a configuration error, and the waterfall
            // continues.
            tryNext(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    public String getCurrentTryToShowGameEntry() {
        return mCurrentTryToShowGameEntry;
    }

    public void setCurrentTryToShowGameEntry(String gameEntry) {
        mCurrentTryToShowGameEntry = gameEntry;
    }

    public AdResponse getAdResponse() {
        return mAdResponse;
    }
}
