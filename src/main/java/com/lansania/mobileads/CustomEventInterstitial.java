/*
 * Defines the contract for an interstitial adapter: loadInterstitial starts a load that reports
 * back through the listener, and showInterstitial displays what was loaded. The later listener
 * calls report shown, clicked and dismissed, and onInvalidate is called before the adapter is
 * dropped.
 */
package com.lansania.mobileads;

import android.app.Activity;

import java.util.Map;

/**
 * A network's interstitial adapter, named by class in the waterfall.
 */
public abstract class CustomEventInterstitial {
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(LansaNiaErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }

    protected abstract void loadInterstitial(Activity activity, CustomEventInterstitialListener listener,
                                             Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void showInterstitial();

    protected abstract void onInvalidate();
}
