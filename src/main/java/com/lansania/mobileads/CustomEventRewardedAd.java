package com.lansania.mobileads;

import android.app.Activity;

import java.util.Map;

/**
 * A network's rewarded-ad adapter, named by class in the ad answer. It loads with the answer's
 * extras, shows on the activity it is given, and reports through the static callbacks of
 * LansaNiaRewardedVideoManager under its class and network id.
 */
public abstract class CustomEventRewardedAd {
    private Activity mShowActivity;

    public abstract void loadCustomEventWithLoadStrategy(Activity launcherActivity,
                                                         Map<String, Object> localExtras,
                                                         Map<String, String> serverExtras) throws Exception;

    public abstract boolean isReady();

    public abstract void show();

    public abstract void onInvalidate();

    /** The network's id of the loaded ad (its placement). */
    public abstract String getAdNetworkId();

    public void setShowActivity(Activity activity) {
        mShowActivity = activity;
    }

    public Activity getShowActivity() {
        return mShowActivity;
    }
}
