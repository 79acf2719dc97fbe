/*
 * Declares what the game side can ask of the native layer. It covers app and device facts such as
 * versions, model, language, network state and environment checks, and actions for ads, sharing,
 * store and web links, analytics events, key-value storage, sign-in, and loading or toast UI. Ad
 * calls are keyed by a placement string, with separate preload, loaded-check and show methods for
 * each kind. Like CocosEventListener, it extends UnProguard.
 */
package app.bridge;

import com.zalmemex.cards.mergecard.sdk.game.UnProguard;

public interface NativeBridge extends UnProguard {

    String ver();

    int ver_code();

    String os_ver();

    String dev_model();

    String dev_fac();

    String umid();

    String channel();

    String lang();

    String aid();

    boolean isProxy();

    boolean isRoot();

    boolean debug();

    boolean isVPN();

    int sdk_int();

    String network();

    boolean isNetworkAvailable();

    String hash();

    void preLoadInterstitialAd(String placement);

    void preLoadVideoAd(String placement);

    boolean isPreLoadInterstitialAdSuccess(String placement);

    boolean isPreLoadVideoAdSuccess(String placement);

    void showInterstitialAd(String placement);

    void showVideoAd(String placement);

    void showBottomBannerAd();

    void hideBottomBannerAd();

    void update(String url);

    void openAppInGooglePlay(String pkg);

    void copy(String txt);

    void oneKeyShare(String txt);

    void toFeedbackEmail(String mail);

    void exit();

    void onEvent(String value);

    void onEventParam(String value, String param);

    void onEventTime(String value, int time);

    void putString(String key, String value);

    String getString(String key, String defVal);

    void sendUID(String id);

    boolean needReConnect();

    void logV(String log);

    void logD(String log);

    void getFirebaseUserInfo();

    boolean firebaseIsLogin();

    void googleLogin();

    void firebaseSignOut();

    void facebookLogin();

    void showLoading();

    void hideLoading();

    void directorInitSuccess();

    void accountKitTokenCheck(String data);

    String getFirebaseToken();

    void openWebPage(String url);

    void toast(String msg);

    void openOffWall(String data);

    boolean isResume();

}
