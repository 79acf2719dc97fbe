/*
 * Base for network native-ad adapters, which LansaNiaNative creates by class name. A subclass
 * loads through loadNativeAd and answers on the given NativeListener, supplies its view, and calls
 * the notify methods for impression, click and close. Those methods forward to the event listener
 * that NativeAd installs, and do nothing before one is set.
 */
package com.lansania.nativeads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A network's native-ad adapter, named by class in the waterfall: it loads an ad, gives its view,
 * and reports impression, click and close.
 */
public abstract class BaseNativeAd {
    public interface NativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdClosed();
    }

    private NativeEventListener mNativeEventListener;

    /**
     * Success must hand back the adapter itself through onNativeAdLoaded; failure sends a code,
     * which moves the waterfall to its next placement.
     */
    protected abstract void loadNativeAd(Context context, Map<String, String> serverExtras, NativeListener listener);

    public abstract View getNativeAdView();

    /**
     * Package-private; NativeAd sets it when it wraps the adapter, and a later call replaces the
     * earlier listener.
     */
    void setNativeEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }

    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    protected final void notifyAdClosed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClosed();
        }
    }
}
