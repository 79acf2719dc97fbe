/*
 * Exposes static methods that the Cocos2d-x JavaScript side calls by name, most of them forwarding
 * to SdkUtils, AppUtils key-value storage, AnalyticsHelper or ShareHelper. Work that touches
 * views, intents, the clipboard or vibration is posted to MainController.activity's UI thread.
 * Results the script must receive later are sent back with Cocos2dxJavascriptJavaBridge.evalString
 * on the GL thread, sometimes after work on a new background thread. State is shared through
 * AppState and the MainController singleton, so most methods need MainController.activity to be
 * set before they are called. lottery_openOfferWall_lottery does nothing until a dispatcher
 * exists, and lottery_sendUID_lottery creates one when it is missing.
 */
package com.zalmemex.cards.mergecard.sdk.own.protocol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalmemex.cards.mergecard.App;
import com.zalmemex.cards.mergecard.MainActivity;
import com.zalmemex.cards.mergecard.R;
import com.zalmemex.cards.mergecard.sdk.game.SdkUtils;
import com.umeng.analytics.MobclickAgent;

import app.install.AdvertisingIdHelper;
import app.install.AnalyticsHelper;
import app.install.AndroidUtils;
import app.install.AppListUtils;
import app.install.AppUtils;
import app.install.EventLogger;
import app.install.ShareHelper;
import app.install.VibrationHelper;

import app.model.AppListData;
import app.model.ShareData;

import app.lifecycle.MainController;
import app.secure.CryptoHelper;
import app.settings.AppState;
import stats.STA;
import decoder.StringDecoder;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Static entry points invoked from JavaScript through the Cocos2d-x Java bridge.
 */
public class CocosNativeCallAndroid {

    /**
     * Tag passed to EventLogger.logVerbose by lottery_isNetworkAvailable_lottery. It is public and
     * non-final, so any class can reassign it.
     */
    public static String COCOS_LOG = StringDecoder.decode(new byte[]{}, "");

    public static void lottery_logV_lottery(String di) {
        SdkUtils.logV(di);
    }

    public static void logDJsCallJava(String info) {
        SdkUtils.logD(info);
    }

    public static void toastJsCallJava(String data) {
        SdkUtils.toast(data);
    }

    public static void lottery_update_lottery(String ld) {
        SdkUtils.update(ld);
    }

    public static String platformJsCallJava() {
        return StringDecoder.decode(new byte[]{}, "");
    }



    /**
     * Environment checks the script can make synchronously; each returns SdkUtils' answer
     * unchanged on the calling thread.
     */
    public static boolean lottery_isRoot_lottery() {
        return SdkUtils.isRoot();
    }

    public static boolean lottery_isVPN_lottery() {
        return SdkUtils.isVPN();
    }

    public static boolean lottery_isProxy_lottery() {
        return SdkUtils.isProxy();
    }

    public static String lottery_aid_lottery() {
        return SdkUtils.aid();
    }

    public static String lottery_umid_lottery() {
        return SdkUtils.umid();
    }

    public static String lottery_hash_lottery() {
        return SdkUtils.hash();
    }

    public static String lottery_ver_lottery() {
        return SdkUtils.ver();
    }

    public static int lottery_ver_code_lottery() {
        return SdkUtils.ver_code();
    }

    /**
     * Reads the platform API level directly instead of going through SdkUtils, so it always
     * matches the Build.VERSION checks used further down.
     */
    public static int lottery_sdk_int_lottery() {
        return Build.VERSION.SDK_INT;
    }

    public static String lottery_lang_lottery() {
        return SdkUtils.lang();
    }

    public static String lottery_dev_fac_lottery() {
        return SdkUtils.dev_fac();
    }

    public static String lottery_dev_model_lottery() {
        return SdkUtils.dev_model();
    }

    public static String lottery_network_lottery() {
        return SdkUtils.network();
    }

    public static String lottery_channel_lottery() {
        return SdkUtils.channel();
    }

    public static boolean lottery_debug_lottery() {
        return SdkUtils.debug();
    }

    public static String lottery_pg_lottery() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static void lottery_preLoadInterstitialAd_lottery(String gk) {
    }

    public static void lottery_preLoadVideoAd_lottery(String ac) {
    }

    public static boolean lottery_isPreLoadInterstitialAdSuccess_lottery(String gk) {
        return true;
    }

    public static boolean lottery_isPreLoadVideoAdSuccess_lottery(String ac) {
        return true;
    }

    public static void lottery_showInterstitialAd_lottery(String gk) {
    }

    public static void lottery_showVideoAd_lottery(String ac) {
    }

    public static void lottery_showBottomBannerAd_lottery() {
    }

    public static void lottery_hideBottomBannerAd_lottery() {
    }

    public static void lottery_showCenterBannerAd_lottery() {
    }

    public static void lottery_hideCenterBannerAd_lottery() {
    }

    /**
     * Looks the advertising ID up synchronously on the calling thread. If the helper throws, the
     * stack trace is printed and "" is returned, so the script sees the same result as when no ID
     * is available.
     */
    public static String googleAdIdJsCallJava() {
        String adId = "";
        try {
            adId = AdvertisingIdHelper.getAdvertisingId(MainController.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adId;
    }

    public static void lottery_setGlobalTimeInterval_lottery(int gt) {
    }

    public static void lottery_adConfig_lottery(String data) {
    }

    public static void lottery_adLimitConfig_lottery(String data) {
    }

    /**
     * Logs the UID and stores it in AppState.UID before posting the runnable, so the field is
     * already set by the time the UI thread runs it.
     */
    public static void lottery_sendUID_lottery(String uid) {
        EventLogger.log(StringDecoder.decode(new byte[]{}, "") + uid);
        AppState.UID = uid;

        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check leaves an existing dispatcher in place, so repeated UID calls do
                // not replace it.
                if (MainController.getInstance().dispatcher == null) {
                    MainController.getInstance().createDispatcher();
                }
            }
        });
    }

    public static void lottery_openOfferWall_lottery(String url) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no dispatcher yet, the URL is dropped silently rather than queued.
                if (MainController.getInstance().dispatcher != null) {
                    MainController.getInstance().dispatcher.openOfferWall(url);
                }
            }
        });
    }

    public static void lottery_doShare_lottery(String shareTo, String data) {
        // pendingText is set and the JSON is parsed on the caller's thread, so a Gson parse error
        // surfaces to the caller instead of on the UI thread.
        ShareHelper.pendingText = shareTo;
        ShareData shareData = new Gson().fromJson(data, ShareData.class);
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tries to share shareData.text first. If shareText reports failure,
                // shareData.content is copied to the clipboard and shared again, this time with a
                // null second argument.
                if (!ShareHelper.shareText(MainController.activity, StringDecoder.decode(new byte[]{}, ""), shareData.text)) {
                    ShareHelper.copyToClipboard(MainController.activity, shareData.content, StringDecoder.decode(new byte[]{}, ""));
                    ShareHelper.shareText(MainController.activity, null, shareData.content);
                }
            }
        });
    }


    public static void lottery_openAppInGooglePlay_lottery(String packageName) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = AndroidUtils.createGooglePlayIntent(MainController.activity, packageName);
                // A null intent from AndroidUtils ends the call quietly. Exceptions from
                // startActivity, such as no app handling the intent, are swallowed as well.
                if (intent == null) {
                    return;
                }
                try {
                    MainController.activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static void lottery_toFeedbackEmail_lottery(String content) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends the feedback_text resource to content. It also passes a value read from
                // AppUtils storage (default "") with the feedback_subject resource.
                // lottery_contactUs_lottery differs only in taking the recipient from the caller.
                SdkUtils.sendFeedbackMail(MainController.activity, StringDecoder.decode(new byte[]{}, ""), R.string.feedback_subject, content + MainController.activity.getString(R.string.feedback_text), AppUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), ""), "");
            }
        });
    }

    public static boolean lottery_isResume_lottery() {
        return AppState.isResumed;
    }

    public static boolean lottery_needReConnect_lottery() {
        // True only while the app is resumed and a network is reachable; both are read fresh on
        // each call.
        return AppState.isResumed && AndroidUtils.isNetworkAvailable(App.instance);
    }

    /**
     * Sets both readiness flags, reports startup timing and then fades out the mask view.
     */
    public static void lottery_directorInitSuccess_lottery() {
        AppState.directorInitialized = true;
        AppState.cocosReady = true;
        if (MainController.getInstance().checkFirstLaunch()) {
            // Elapsed time is measured from MainController.startTime minus a fixed 800 ms and then
            // cast to int. Example: startTime 10,000 ms ago gives 9,200. Users on their first
            // launch send this event in addition to directorInitTime.
            AnalyticsHelper.onEventValue(App.instance, STA.directorInitNewUserTime, new HashMap<>(), (int) (System.currentTimeMillis() - MainController.getInstance().startTime - 800));
        }
        AnalyticsHelper.onEventValue(App.instance, STA.directorInitTime, new HashMap<>(), (int) (System.currentTimeMillis() - MainController.getInstance().startTime - 800));

        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainController.getInstance().maskView != null) {
                    // Animates a property of maskView from 1 to 0 over 700 ms. removeMaskView runs
                    // only in onAnimationEnd, so the mask stays attached until the fade has
                    // finished.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(MainController.getInstance().maskView, StringDecoder.decode(new byte[]{}, ""), 1f, 0f);
                    objectAnimator.setDuration(700);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            MainController.getInstance().removeMaskView();
                        }
                    });
                }
            }
        });

    }

    public static void lottery_facebookLogin_lottery() {
    }

    public static void lottery_googleLogin_lottery() {
    }

    public static String lottery_getFirebaseToken_lottery() {
        String fbToken = AppUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
        EventLogger.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + fbToken);
        // A stored null or empty value both come back as "", so the script never receives null.
        if (!TextUtils.isEmpty(fbToken)) {
            return fbToken;
        }
        return "";
    }

    public static void lottery_getFirebaseUserInfo_lottery() {
    }

    public static void lottery_copy_lottery(String text) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clipboard write is posted to the UI thread with "" as the third argument.
                ShareHelper.copyToClipboard(MainController.activity, text, "");
            }
        });
    }

    public static boolean lottery_isNetworkAvailable_lottery() {
        // Uses the activity as context, while lottery_needReConnect_lottery uses App.instance for
        // the same check.
        boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(MainController.activity);
        EventLogger.logVerbose(COCOS_LOG, StringDecoder.decode(new byte[]{}, "") + isNetworkAvailable);
        return isNetworkAvailable;
    }

    public static String lottery_imsi_lottery() {
        return "";
    }


    /**
     * The analytics calls below run at once when invoked on the UI thread; otherwise they are
     * queued there in call order and run after this method returns.
     */
    public static void lottery_onEvent_lottery(String eventName) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsHelper.onEvent(App.instance, eventName);
            }
        });
    }

    public static void lottery_onEventParam_lottery(String eventName, String eventValue) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsHelper.onEvent(App.instance, eventName, eventValue);
            }
        });
    }

    public static void lottery_onEventTime_lottery(String eventName, int timeInfo) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // timeInfo is passed as the event value with an empty attribute map.
                AnalyticsHelper.onEventValue(App.instance, eventName, new HashMap<>(), timeInfo);
            }
        });
    }

    /**
     * Key-value store shared with the script through AppUtils. Numbers cross the bridge as float,
     * so integers above 2^24 lose precision: 16,777,217 is stored as 16,777,216.
     */
    public static void lottery_putString_lottery(String key, String value) {
        AppUtils.putAndCommitKey(App.instance, key, value);
    }

    public static void lottery_putBoolean_lottery(String key, boolean value) {
        AppUtils.putAndCommitKey(App.instance, key, value);
    }

    public static void lottery_putNumber_lottery(String key, float value) {
        AppUtils.putAndCommitKey(App.instance, key, value);
    }

    /**
     * The getters return defaultValue when the key is absent. The put and get calls must use the
     * same type for a key.
     */
    public static String lottery_getString_lottery(String key, String defaultValue) {
        return AppUtils.getByKey(App.instance, key, defaultValue);
    }

    public static boolean lottery_getBoolean_lottery(String key, boolean defaultValue) {
        return AppUtils.getByKey(App.instance, key, defaultValue);
    }

    public static float lottery_getNumber_lottery(String key, float defaultValue) {
        return AppUtils.getByKey(App.instance, key, defaultValue);
    }

    public static void lottery_openWebPage_lottery(String url) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), webpage);
                // The activity starts only when resolveActivity finds a handler, so a URL nothing
                // can open is ignored instead of throwing.
                if (intent.resolveActivity(MainController.activity.getPackageManager()) != null) {
                    MainController.activity.startActivity(intent);
                }
            }
        });
    }

    public static void lottery_exitApp_lottery() {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends the whole process from the UI thread. An exception from System.exit,
                    // such as a SecurityException, is ignored and the app keeps running.
                    System.exit(0);
                } catch (Exception ignored) {

                }
            }
        });
    }

    public static boolean lottery_isApkInstalled_lottery(String packageName) {
        // A null or empty name returns false without any lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled with their data
            // kept, so such packages count as installed here. Only NameNotFoundException maps to
            // false.
            MainController.activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public static void lottery_fetchFyberOfferWall_lottery(final String uid) {

        // The language is read on the calling thread: from the first locale of the list on API 24
        // and above, and from the older locale field before that.
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = App.instance.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = App.instance.getResources().getConfiguration().locale.getLanguage();
        }

        // The advertising ID lookup runs on a new thread so the bridge call returns at once. The
        // URL is built and handed to the script on the GL thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdHelper.getAdvertisingId(App.instance);
                    // With a null ID, or any Throwable, only a debug line is logged, and the
                    // script receives nothing.
                    if (adid != null) {
                        MainActivity.currentInstance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String offerWallUrl = spliceFyberUrl(uid, adid, language);

                                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + offerWallUrl + StringDecoder.decode(new byte[]{}, ""));

                            }
                        });
                    } else {
                        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } catch (Throwable e) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            }
        }.start();
    }

    private static String spliceFyberUrl(String uid, String adid, String lang) {

        // A TreeMap keeps the keys sorted, so its toString output ({k1=v1, k2=v2}) and therefore
        // the signed text do not depend on the order of the put calls.
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), adid);
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), lang.toLowerCase());
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.RELEASE);
        // Current time in whole seconds: for example, 12,345,678 ms becomes 12,345.
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), String.valueOf(System.currentTimeMillis() / 1000));
        paramMap.put(StringDecoder.decode(new byte[]{}, ""), uid);

        // Three chained replace calls rewrite the map's toString text into the parameter string.
        // That same text is then signed and becomes the start of the URL.
        String tempParam = paramMap.toString().replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), "")
                .replace(StringDecoder.decode(new byte[]{}, ""), "");

        // The signature is computed over the parameter string plus a further decoded value, and it
        // is appended after another decoded separator.
        String signature = encryptSHA1(tempParam + StringDecoder.decode(new byte[]{}, ""));

        String param = tempParam
                + StringDecoder.decode(new byte[]{}, "")
                + signature;

        return StringDecoder.decode(new byte[]{}, "") + param;
    }

    /**
     * Digests the text with the algorithm named by the decoded string and returns the bytes as
     * lowercase hex. getBytes uses the platform default charset. On any failure the trace is
     * printed and "" is returned, so the URL then carries an empty signature.
     */
    private static String encryptSHA1(String sourString) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            sha1.update(sourString.getBytes());
            return getFormattedText(sha1.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getFormattedText(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < bytes.length; ++index) {
            // Masking with 0xff turns negative bytes into 0–255, for example (byte) -6 becomes
            // 250, which gives "fa".
            int val = bytes[index] & 0xff;
            String hexVal = Integer.toHexString(val);
            // Values below 16 produce a single hex digit, for example 10 gives "a", and the
            // decoded string is appended before them.
            if (hexVal.length() == 1) {
                buf.append(StringDecoder.decode(new byte[]{}, ""));
            }
            buf.append(hexVal);
        }
        return buf.toString();
    }


    public static void lottery_getAppLists_lottery(Object callback) {

        // Installed apps are listed on a new thread. appListData.toString() is then wrapped in a
        // script string and evaluated on the GL thread, where the bridge must run.
        new Thread() {
            @Override
            public void run() {
                final AppListData appListData = new AppListData();
                appListData.setAppList(AppListUtils.getInstalledApps(MainController.activity));

                MainController.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + appListData.toString() + StringDecoder.decode(new byte[]{}, ""));

                    }
                });

            }
        }.start();
    }

    public static boolean lottery_isNewUser_lottery() {
        // Same first-launch check that lottery_directorInitSuccess_lottery uses to send its
        // new-user timing event.
        return MainController.getInstance().checkFirstLaunch();
    }

    public static void lottery_contactUs_lottery(String to, String content) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkUtils.sendFeedbackMail(MainController.activity, to, R.string.feedback_subject, content + MainController.activity.getString(R.string.feedback_text), AppUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), ""), "");
            }
        });
    }

    public static String lottery_country_lottery() {
        // Falls back to a decoded constant when there is no activity or no locale. Otherwise it
        // returns the locale's country code, which can be "".
        if (MainController.activity == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        Locale locale = MainController.activity.getResources().getConfiguration().locale;
        if (locale == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return locale.getCountry();
    }

    public static void lottery_reportError_lottery(String error) {
        // Appending "" turns a null error into "null", so hashCode cannot throw.
        int errorCode = (error + "").hashCode();
        int lastErrorCode = AppUtils.getByKey(MainController.activity, StringDecoder.decode(new byte[]{}, ""), 0);
        // Only the hash of the last reported error is stored, so only consecutive repeats are
        // suppressed. Reporting "A", "A", "B", "A" sends "A", "B", "A". Distinct messages with
        // equal hashes also count as repeats ("Aa" and "BB" both hash to 2112). An error whose
        // hash is 0, such as "", is skipped while the stored default of 0 is still in place.
        if (errorCode != lastErrorCode) {
            MobclickAgent.reportError(MainController.activity, error);
            AppUtils.putAndCommitKey(MainController.activity, StringDecoder.decode(new byte[]{}, ""), errorCode);
        }
    }

    public static void lottery_vibrate_lottery(float time) {
        MainController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long cast truncates fractional time, for example 99.9 becomes 99.
                VibrationHelper.vibrate(MainController.activity, (long) time);
            }
        });
    }

    public static String lottery_encryptedString_lottery(String key, String value, String secret) {
        // Below API 23 it returns "" without encrypting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!TextUtils.isEmpty(secret)) {
                    // A non-empty secret is appended after a decoded separator, so
                    // lottery_decryptedString_lottery can check it and strip it off.
                    value = value + StringDecoder.decode(new byte[]{}, "") + secret;
                }
                return CryptoHelper.getInstance(MainController.activity).encryptString(value, null);
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + key);
                
                MobclickAgent.reportError(MainController.activity, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String lottery_decryptedString_lottery(String key, String value, String secret) {
        // An empty or null value returns "" before any decryption.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String decryptedStr = CryptoHelper.getInstance(MainController.activity).decryptString(value, null);
                // When secret is empty, or the decrypted text is empty, the decrypted text is
                // returned unchecked.
                if (!TextUtils.isEmpty(secret) && !TextUtils.isEmpty(decryptedStr)) {
                    secret = StringDecoder.decode(new byte[]{}, "") + secret;
                    // The text must end with the separator plus the secret; otherwise "" is
                    // returned. Since endsWith holds, lastIndexOf finds exactly that suffix, so
                    // the substring drops only the suffix.
                    if (decryptedStr.endsWith(secret)) {
                        // 截取秘钥前的字符串
                        int len = decryptedStr.lastIndexOf(secret);
                        return decryptedStr.substring(0, len);
                    } else {
                        return "";
                    }
                }
                return decryptedStr;
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + key);
                
                MobclickAgent.reportError(MainController.activity, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String lottery_idfa_lottery() {
        // Returns a value stored through AppUtils rather than asking AdvertisingIdHelper.
        return AppUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void lottery_accountKitTokenCheck_lottery(final String info) {
    }

    public static boolean lottery_firebaseIsLogin_lottery() {
        return true;
    }

    public static void lottery_firebaseSignOut_lottery() {
    }


}
