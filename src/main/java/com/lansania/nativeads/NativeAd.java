/*
 * Pairs a loaded adapter with the AdResponse it came from. It relays the adapter's impression,
 * click and close notices to an outside listener, attaching the adapter's view to each. The relay
 * is installed in the constructor, so events that arrive before a listener is set are dropped.
 */
package com.lansania.nativeads;

import android.view.View;

import com.lansania.network.AdResponse;

/**
 * A loaded native ad: the network's ad and the answer it came from. Its events go to the listener
 * the manager sets.
 */
public class NativeAd {
    public interface LansaNiaNativeEventListener {
        void onImpression(View view);

        void onClick(View view);

        void onClose(View view);
    }

    private final BaseNativeAd mBaseNativeAd;
    private final AdResponse mAdResponse;
    private LansaNiaNativeEventListener mListener;

    NativeAd(final BaseNativeAd baseNativeAd, AdResponse adResponse) {
        mBaseNativeAd = baseNativeAd;
        mAdResponse = adResponse;
        // Replaces any event listener already on the adapter, so one adapter reports to only the
        // latest NativeAd built around it.
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (mListener != null) {
                    // The view is fetched when the event fires, not at construction, so each event
                    // carries the view the adapter returns at that moment.
                    mListener.onImpression(baseNativeAd.getNativeAdView());
                }
            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onClick(baseNativeAd.getNativeAdView());
                }
            }

            @Override
            public void onAdClosed() {
                if (mListener != null) {
                    mListener.onClose(baseNativeAd.getNativeAdView());
                }
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public AdResponse getAdResponse() {
        return mAdResponse;
    }

    public void setLansaNiaNativeEventListener(LansaNiaNativeEventListener listener) {
        mListener = listener;
    }
}
