/*
 * Declares the callbacks the native layer uses to call into the game side: activity lifecycle and
 * back presses, network and package changes, sharing and login results, profile updates, and ad
 * outcomes, where the video callbacks carry the placement and an extra string.
 */
package app.bridge;

import com.zalmemex.cards.mergecard.sdk.game.UnProguard;

public interface CocosEventListener extends UnProguard {

    boolean canCallCocosMethod();

    void onPause();

    void onResume();

    void onBackPressed();

    void onPackageAdd(String p);

    void networkStatusChanged(boolean connected);

    void afterShare();

    void onLoginBindToken(String token);

    void onAccountKitMobile(String mobile);

    void onReceiveAdwords();

    void updatePersonInfo(String info);

    void onInterstitialAdClose();

    void adEvent(String event);

    void onVideoAdOpen(String placement, String extra);

    void onVideoAdRewarded(String placement, String extra);

    void onVideoAdClose(String placement, String extra, boolean rewarded);

    void onVideoAdLoadFail(String placement, String extra);

}
