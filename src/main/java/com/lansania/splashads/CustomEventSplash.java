/*
 * Defines the contract for a pluggable splash ad source: a subclass loads an ad from server extras
 * and reports loading, showing, clicks, dismissal and failure through the listener.
 */
package com.lansania.splashads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventSplash {

    protected abstract void loadSplash(Context context,
                                   Map<String, String> serverExtras,
                                   CustomEventSplashListener customEventSplashListener);

    public interface CustomEventSplashListener {
        void onSplashLoaded(View view);

        void onSplashDismissed();

        void onSplashFailed(int errorCode, String errorMsg);

        void onSplashClicked();

        void onSplashShow();
    }
}
