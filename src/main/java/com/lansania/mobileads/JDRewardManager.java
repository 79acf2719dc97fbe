/*
 * Acts as a static bridge between the rewarded-video manager and a listener supplied by the game
 * (the cp). loadRewardedVideo does not load anything itself. It asks AdMasterManager for a
 * suitable "reward" ad unit and reports success or NO_FILL to the stored game listener at once.
 * setLoadVideoListener registers a forwarding listener that relays click, close, completion, start
 * and playback-error events to the game listener and drops load events. The static
 * gameVideoListener is the shared state, so setGameVideoListener must run before results arrive or
 * they are only logged.
 */
package com.lansania.mobileads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.util.ReflectionTarget;
import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;

import java.util.Set;

/**
 * Reward Ad Manager
 * @hide
 */
public class JDRewardManager {
    //callback to CP
    private static LansaNiaRewardedVideoListener gameVideoListener;

    /**
     * Called through reflection, load the res
     *
     * @param adType ad unit to load
     */
    @ReflectionTarget
    public static void ManagerLoadRewardedVideo(String adType){


        // Loads with null request parameters and an empty anonymous MediationSettings; the result
        // arrives through the listener from setLoadVideoListener, whose load callbacks are empty,
        // so the game is not told of this load.
        LansaNiaRewardedVideoManager.loadVideo(adType, null, new MediationSettings() {
                }
        );
    }

    /**
     * Called by the cp, reports whether a suitable reward ad unit is available
     *
     * @param adType ad type requested by the cp
     */
    public static void loadRewardedVideo(@Nullable String adType,
                                         @Nullable
                                         final LansaNiaRewardedVideoManager.RequestParameters requestParameters,
                                         @Nullable final MediationSettings... mediationSettings) {

        // Availability depends only on the ad unit AdMasterManager picks for this ad type in the
        // "reward" category.
        String adUnit=AdMasterManager.getSuitableAdUnit(adType,"reward");

        if (gameVideoListener!=null){
            // Null and empty both count as no fill: for example, an adUnit of "" leads to
            // onRewardedVideoLoadFailure with NO_FILL. Either callback receives the requested
            // adType, not the resolved unit.
            if(adUnit!=null&&adUnit.length()>0){
                gameVideoListener.onRewardedVideoLoadSuccess(adType);
            }else {
                gameVideoListener.onRewardedVideoLoadFailure(adType, LansaNiaErrorCode.NO_FILL);
            }

        }else {
            // Without a game listener the result is only logged, and the caller gets no other
            // signal.
            AdEventTracker.logError("loadRewardedVideo---gameRewardedVideoListener is null");
        }

    }

    //listener of CP to receive the callback
    public static void setGameVideoListener(LansaNiaRewardedVideoListener gameListener) {
       // There is a single static slot, so a later call replaces the earlier listener, and passing
       // null makes every forwarded event fall into the logged-error branches.
       gameVideoListener=gameListener;
    }

    /**
     *Set listener, callback to cp
     *
     */
    public static void setLoadVideoListener(){

        AdEventTracker.logInfo("JDRewardManager---setLoadVideoListener ");

        // Each callback reads gameVideoListener when the event fires, so events go to whichever
        // game listener is stored at that moment, not the one present when this was registered.
        LansaNiaRewardedVideoManager.setVideoListener(new LansaNiaRewardedVideoListener() {


            //video load error is not forwarded
            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode){

            }

            //when user click , call back cp
            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {

                // The try keeps an exception thrown by the game's callback from propagating back
                // into the video manager. The click handler logs it without the exception details.
                try{
                    AdEventTracker.logInfo("JDRewardManager---onRewardedVideoClicked");
                    if (gameVideoListener!=null){
                        gameVideoListener.onRewardedVideoClicked(adUnitId);
                        AdEventTracker.logInfo("onRewardedVideoClicked---finish");
                    }else {
                        AdEventTracker.logError("JDRewardManager---onRewardedVideoClicked---gameRewardedVideoListener is null");
                    }
                }catch (Exception e){
                    AdEventTracker.logError("JDRewardManager---onRewardedVideoClicked---Error");
                }
            }

            //when user closed the ad, call back cp
            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                try{
                    AdEventTracker.logInfo("JDRewardManager---onRewardedVideoClosed");
                    if (gameVideoListener!=null){
                        gameVideoListener.onRewardedVideoClosed(adUnitId);
                        AdEventTracker.logInfo("onRewardedVideoClosed---finish");
                    }else {
                        AdEventTracker.logError("JDRewardManager---onRewardedVideoClosed---gameRewardedVideoListener is null");
                    }

                    // The ad unit's type entry is removed after the game is notified. The catch
                    // repeats the removal, so the entry is cleared even when the game callback
                    // throws.
                    AdMasterManager.removeAdUnitType(adUnitId);
                }catch (Exception e){
                    AdEventTracker.logError("JDRewardManager---onRewardedVideoClosed---Error:"+e.toString());
                    AdMasterManager.removeAdUnitType(adUnitId);
                }
            }

            //completed video playback and call back game with reward key and value
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                                                 @NonNull LansaNiaReward reward) {
                try{
                    AdEventTracker.logInfo("JDRewardManager---onRewardedVideoCompleted");
                    if (gameVideoListener!=null){
                        // The set of ad unit ids and the reward, which carries its key and value,
                        // are passed to the game unchanged.
                        gameVideoListener.onRewardedVideoCompleted(adUnitIds, reward);
                        AdEventTracker.logInfo("onRewardedVideoCompleted---call back to game success");
                    }else {
                        AdEventTracker.logError("JDRewardManager---onRewardedVideoCompleted---gameRewardedVideoListener is null");
                    }

                }catch (Exception e){
                    AdEventTracker.logError("JDRewardManager---onRewardedVideoCompleted---Error");
                }
            }

            //when ad started, call back cp
            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                try{
                    AdEventTracker.logInfo("JDRewardManager---onRewardedVideoStarted");
                    if (gameVideoListener!=null){
                        gameVideoListener.onRewardedVideoStarted(adUnitId);
                        AdEventTracker.logInfo("onRewardedVideoStarted---finish");
                    }else {
                        AdEventTracker.logError("JDRewardManager---onRewardedVideoStarted---gameRewardedVideoListener is null");
                    }

                }catch (Exception e){
                    AdEventTracker.logError("JDRewardManager---onRewardedVideoStarted---Error");
                }
            }

            //video play error
            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                                     @NonNull LansaNiaErrorCode errorCode) {
                try{
                    AdEventTracker.logInfo("JDRewardManager---onRewardedVideoPlaybackError");
                    if (gameVideoListener!=null){
                        gameVideoListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
                        AdEventTracker.logInfo("onRewardedVideoPlaybackError---finish");
                    }else {
                        AdEventTracker.logError("JDRewardManager---onRewardedVideoPlaybackError---gameRewardedVideoListener is null");
                    }

                }catch (Exception e){
                    AdEventTracker.logError("JDRewardManager---onRewardedVideoPlaybackError---Error");
                }
            }

            //video load success is not forwarded
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

            }
        });
    }
}
