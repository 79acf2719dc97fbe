// Stand-in for a network's interstitial adapter (see StandInNetwork): loads when the placement id
// is set, shows in a dialog, and is dismissed when the user closes it.
package com.lansania.mobileads;

import android.app.Activity;
import android.app.Dialog;

import java.util.Map;

public abstract class StandInInterstitial extends CustomEventInterstitial {
    /** The one showing, so the host can close it as the user would. */
    public static Dialog showing;
    private Activity mActivity;
    private String mPlacementId;
    private CustomEventInterstitialListener mListener;

    @Override
    protected void loadInterstitial(Activity activity, final CustomEventInterstitialListener listener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mActivity = activity;
        mListener = listener;
        mPlacementId = StandInNetwork.placementId(serverExtras);
        StandInNetwork.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId == null) {
                    listener.onInterstitialFailed(LansaNiaErrorCode.NO_FILL);
                } else {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    @Override
    protected void showInterstitial() {
        showing = StandInNetwork.showFullScreen(mActivity, "AD " + mPlacementId, new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialShown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showing = null;
                mListener.onInterstitialDismissed();
            }
        });
    }

    /** Closes the showing interstitial, as the user's tap on its close button does. */
    public static void closeShowing() {
        if (showing != null) {
            showing.dismiss();
        }
    }

    @Override
    protected void onInvalidate() {
    }
}
