/*
 * Sequential waterfall over an ad unit's placements, taken from AdMasterManager's settings.
 * loadWaterfall resets the state and starts at index -1. tryNext advances, builds the AdResponse
 * for that placement into mAdResponse and hands it to the loader. The loader's callback either
 * ends the waterfall with success or moves on to the next placement.
 */
package com.lansania.mobileads;

import com.galvono.AdMasterManager;
import com.galvono.AdUnitState;
import com.galvono.PlacementInfo;
import com.lansania.network.AdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks an ad unit's waterfall: tries its placements in order until one network fills, and keeps
 * the answer of the placement being tried.
 */
public class AdViewController {

    /** Loads one placement; it must call {@link #onPlacementLoaded} or {@link #onPlacementFailed}. */
    interface PlacementLoader {
        void load(AdResponse response) throws Exception;
    }

    interface WaterfallListener {
        void onWaterfallLoaded(AdResponse response);

        void onWaterfallFailed(LansaNiaErrorCode errorCode);
    }

    public AdResponse mAdResponse;
    private List<PlacementInfo> mPlacements = new ArrayList<>();
    private int mIndex;
    private String mAdUnitId;
    private PlacementLoader mLoader;
    private WaterfallListener mListener;

    void loadWaterfall(String adUnitId, PlacementLoader loader, WaterfallListener listener) {
        mAdUnitId = adUnitId;
        mLoader = loader;
        mListener = listener;
        mPlacements = new ArrayList<>();
        AdUnitState state = AdMasterManager.getAdUnitSettings().get(adUnitId);
        if (state != null) {
            mPlacements.addAll(state.getPlacements());
        }
        // Starting at -1 lets tryNext's first increment reach placement 0; with no placements, or
        // no state for the unit, the listener fails at once with NO_FILL.
        mIndex = -1;
        tryNext(LansaNiaErrorCode.NO_FILL);
    }

    void onPlacementLoaded() {
        mListener.onWaterfallLoaded(mAdResponse);
    }

    void onPlacementFailed(LansaNiaErrorCode errorCode) {
        tryNext(errorCode);
    }

    private void tryNext(LansaNiaErrorCode lastError) {
        mIndex++;
        // The failure reported is the last placement's error, e.g. three placements failing with
        // NO_FILL, NO_FILL and then a loader exception end with ADAPTER_CONFIGURATION_ERROR.
        if (mIndex >= mPlacements.size()) {
            mListener.onWaterfallFailed(lastError);
            return;
        }
        mAdResponse = AdResponse.fromPlacement(mAdUnitId, mPlacements.get(mIndex));
        try {
            mLoader.load(mAdResponse);
        } catch (Exception e) {
            // A loader that throws counts as a failed placement, and the next one is tried.
            tryNext(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    public String getCustomEventClassName() {
        return mAdResponse == null ? null : mAdResponse.getCustomEventClassName();
    }
}
