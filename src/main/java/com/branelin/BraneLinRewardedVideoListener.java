/*
 * Load and playback failures pass an error code and message instead of ad info, and the other five
 * events carry the BranelinAdInfo of the ad concerned.
 */
package com.branelin;

import com.base.IPublic;

/**
 * The game's rewarded-video callbacks, by game entry.
 */
public interface BraneLinRewardedVideoListener extends IPublic {
    void onRewardedVideoLoadSuccess(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoLoadFailure(String gameEntry, int errorCode, String errorMsg);

    void onRewardedVideoStarted(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoPlaybackError(String gameEntry, int errorCode, String errorMsg);

    void onRewardedVideoClicked(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoClosed(String gameEntry, BranelinAdInfo adInfo);

    /**
     * Completion is a separate event from onRewardedVideoClosed, so the two arrive as different
     * calls.
     */
    void onRewardedVideoCompleted(String gameEntry, BranelinAdInfo adInfo);
}
