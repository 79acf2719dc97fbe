/*
 * Gives the game entry-based access to rewarded videos, with the static calls passing straight to
 * LansaNiaRewardedVideoManager. setGameRewardedVideoListener wraps the game's listener so that
 * each event, keyed by ad unit id, arrives under the game entry that unit was taken for. Each
 * wrapped event also carries ad info built from the unit's last answer, and errors arrive split
 * into a number and a message.
 */
package com.lansania.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.SdkConfiguration;
import com.lansania.common.util.ReflectionTarget;

import java.util.Set;

/**
 * The game's way to rewarded videos, by game entry. The manager reports by ad unit; the game's
 * listener hears by the entry that the shown unit was taken for.
 */
public class LansaNiaRewardedVideos {

    /**
     * Called by reflection, so renaming it or changing its parameters breaks that caller. It sets
     * up the manager with the activity and then the loading listener.
     */
    @ReflectionTarget
    public static void initializeRewardedVideo(@NonNull Activity activity, @NonNull SdkConfiguration sdkConfiguration) {
        LansaNiaRewardedVideoManager.init(activity);
        JDRewardManager.setLoadVideoListener();
    }

    public static boolean hasRewardedVideo(String gameEntry) {
        return LansaNiaRewardedVideoManager.hasVideo(gameEntry);
    }

    public static void showRewardedVideo(String gameEntry) {
        LansaNiaRewardedVideoManager.showVideo(gameEntry);
    }

    public static void setGameRewardedVideoListener(final BraneLinRewardedVideoListener listener) {
        // The game's listener is captured in an adapter handed to JDRewardManager. Each callback
        // maps the ad unit id to its entry when the event arrives.
        JDRewardManager.setGameVideoListener(new LansaNiaRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                listener.onRewardedVideoLoadSuccess(entryOf(adUnitId), infoOf(adUnitId));
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {
                // The error is split into its number and its message; toString gives the message
                // text.
                listener.onRewardedVideoLoadFailure(entryOf(adUnitId), errorCode.getIntCode(), errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                listener.onRewardedVideoStarted(entryOf(adUnitId), infoOf(adUnitId));
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {
                listener.onRewardedVideoPlaybackError(entryOf(adUnitId), errorCode.getIntCode(), errorCode.toString());
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                listener.onRewardedVideoClicked(entryOf(adUnitId), infoOf(adUnitId));
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                listener.onRewardedVideoClosed(entryOf(adUnitId), infoOf(adUnitId));
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull LansaNiaReward reward) {
                // Makes one game callback per unit in the set. An empty set reaches no one, and
                // two units with the same entry give that entry two callbacks.
                for (String adUnitId : adUnitIds) {
                    listener.onRewardedVideoCompleted(entryOf(adUnitId), infoOf(adUnitId));
                }
            }
        });
    }

    /** The game entry the unit is being shown for; the unit itself when it was asked for directly. */
    private static String entryOf(String adUnitId) {
        String entry = AdMasterManager.getAdUnitType(adUnitId);
        // Example: a unit with no recorded type, or an empty one, comes back as its own id, so the
        // game sees the unit id as the entry.
        return entry == null || entry.length() == 0 ? adUnitId : entry;
    }

    private static BranelinAdInfo infoOf(String adUnitId) {
        // The ad info comes from the manager's last answer for the unit, read when the event
        // arrives.
        return AdEventTracker.buildAdInfo(LansaNiaRewardedVideoManager.getLastAdResponse(adUnitId));
    }
}
