/*
 * Interstitial-ad callbacks keyed by game entry: a failure carries an error code and message, and
 * every other event carries the BranelinAdInfo of the ad concerned.
 */
package com.branelin;

import com.base.IPublic;

public interface BraneLinInterstitialAdListener extends IPublic {
    void onInterstitialLoaded(String gameEntry, BranelinAdInfo adInfo);

    void onInterstitialFailed(String gameEntry, int errorCode, String errorMsg);

    void onInterstitialShown(String gameEntry, BranelinAdInfo adInfo);

    void onInterstitialClicked(String gameEntry, BranelinAdInfo adInfo);

    void onInterstitialDismissed(String gameEntry, BranelinAdInfo adInfo);
}
