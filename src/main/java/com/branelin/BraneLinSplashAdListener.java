/*
 * Splash-ad callbacks with no game entry or ad info; only onSplashFailed passes any data.
 */
package com.branelin;

import com.base.IPublic;

public interface BraneLinSplashAdListener extends IPublic {
    void onSplashLoaded();

    void onSplashDismissed();

    void onSplashFailed(int errorCode, String errorMsg);

    void onSplashClicked();

    void onSplashShow();
}
