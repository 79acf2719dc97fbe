// Stand-in for a network's rewarded-video adapter (see StandInNetwork): loads when the placement
// id is set, plays in a dialog, rewards the amount of the ad answer when the video has played,
// and closes when the user dismisses it or the video ends.
package com.lansania.mobileads;

import android.app.Activity;
import android.app.Dialog;

import com.lansania.common.LansaNiaReward;

import java.util.Map;

public abstract class StandInRewardedVideo extends CustomEventRewardedVideo {
    private Activity mActivity;
    private String mPlacementId;
    private boolean mReady;
    private String mRewardName;
    private int mRewardAmount;
    private Dialog mDialog;

    @Override
    public void loadCustomEventWithLoadStrategy(Activity launcherActivity, Map<String, Object> localExtras,
                                                Map<String, String> serverExtras) {
        mActivity = launcherActivity;
        mPlacementId = StandInNetwork.placementId(serverExtras);
        Object name = localExtras.get("rewarded-ad-currency-name");
        Object amount = localExtras.get("rewarded-ad-currency-value-string");
        mRewardName = name == null ? "" : name.toString();
        try {
            mRewardAmount = amount == null ? 0 : Integer.parseInt(amount.toString());
        } catch (NumberFormatException e) {
            mRewardAmount = 0;
        }
        final Class<? extends CustomEventRewardedAd> cls = getClass();
        StandInNetwork.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId == null) {
                    LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(cls, "", LansaNiaErrorCode.NO_FILL);
                } else {
                    mReady = true;
                    LansaNiaRewardedVideoManager.onRewardedVideoLoadSuccess(cls, mPlacementId);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public void show() {
        mReady = false;
        final Class<? extends CustomEventRewardedAd> cls = getClass();
        Activity activity = getShowActivity() != null ? getShowActivity() : mActivity;
        mDialog = StandInNetwork.showFullScreen(activity, "VIDEO " + mPlacementId, new Runnable() {
            @Override
            public void run() {
                LansaNiaRewardedVideoManager.onRewardedVideoStarted(cls, mPlacementId);
                // the video plays to its end, then the player closes
                StandInNetwork.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        LansaNiaRewardedVideoManager.onRewardedVideoCompleted(cls, mPlacementId,
                                LansaNiaReward.success(mRewardName, mRewardAmount));
                        mDialog.dismiss();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                LansaNiaRewardedVideoManager.onRewardedVideoClosed(cls, mPlacementId);
            }
        });
    }

    @Override
    public void onInvalidate() {
        mReady = false;
    }

    @Override
    public String getAdNetworkId() {
        return mPlacementId == null ? "" : mPlacementId;
    }
}
