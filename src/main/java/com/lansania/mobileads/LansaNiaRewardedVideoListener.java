/*
 * Receives rewarded-video events keyed by ad unit id. Completion carries a set of ad unit ids and
 * one reward, and LansaNiaRewardedVideos turns each call into a call on the game's listener keyed
 * by game entry.
 */
package com.lansania.mobileads;

import androidx.annotation.NonNull;

import com.lansania.common.LansaNiaReward;

import java.util.Set;

public interface LansaNiaRewardedVideoListener {
    void onRewardedVideoLoadSuccess(@NonNull String adUnitId);

    void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoStarted(@NonNull String adUnitId);

    void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoClicked(@NonNull String adUnitId);

    void onRewardedVideoClosed(@NonNull String adUnitId);

    void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull LansaNiaReward reward);
}
