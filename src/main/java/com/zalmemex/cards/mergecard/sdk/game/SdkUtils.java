/*
 * Static helpers that act through GameSdkConfig.currentActivity: logging, toasts, opening another
 * app or URL described by JSON, environment checks, device identifiers, a digest of the app's
 * signing certificate, and a feedback mail intent. Nearly every method reads the shared Activity,
 * so GameSdkConfig.init must be called first; hash is the only method that checks it for null.
 * Work that touches the UI is posted with runOnUiThread, so those calls may come from any thread.
 */
package com.zalmemex.cards.mergecard.sdk.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zalmemex.cards.mergecard.R;
import com.ut.device.UTDevice;

import app.install.AndroidUtils;
import app.install.AppUtils;
import util.DeviceUtils;
import app.install.EventLogger;
import app.install.RootDetector;
import decoder.StringDecoder;

import model.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SdkUtils {
    /**
     * Computed once when the class loads and shared by logV and logD.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void logV(String msg) {
        EventLogger.v(TAG, msg);
    }

    public static void logD(String msg) {
        EventLogger.d(TAG, msg);
    }

    /**
     * Toasts must be shown from a thread with a Looper, so the call is posted to the Activity's UI
     * thread; text is final so the Runnable can capture it.
     */
    public static void toast(final String text) {
        GameSdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameSdkConfig.currentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses json into PrefsStore on the caller's thread, then chooses and starts an intent on the
     * UI thread. Gson yields null for empty input, and run dereferences info without a check, so
     * json must describe an object.
     */
    public static void update(final String json) {
        final PrefsStore info = GameSdkConfig.GSON.fromJson(json, PrefsStore.class);

        GameSdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the package name matches the value from StringDecoder, the app is never
                // probed for a launch intent; only the store or URL route is tried.
                if(TextUtils.equals(info.getPackageName(), StringDecoder.decode(new byte[]{}, ""))) {
                    // An empty URL falls back to the store intent for the package, otherwise an
                    // intent built from a decoded action and the parsed URL is started.
                    if(TextUtils.isEmpty(info.getUrl())) {
                        Intent intent = AndroidUtils.getStoreIntent(GameSdkConfig.currentActivity, info.getPackageName(), false);
                        // getStoreIntent can return null, and starting nothing is preferred to a
                        // crash.
                        if(intent != null)
                            GameSdkConfig.currentActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(info.getUrl()));
                        GameSdkConfig.currentActivity.startActivity(intent);
                    }
                } else {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, which sends control to the same store-or-URL
                    // fallback as above.
                    Intent launchIntent = GameSdkConfig.currentActivity.
                            getPackageManager().getLaunchIntentForPackage(info.getPackageName());
                    if(launchIntent == null){
                        if(TextUtils.isEmpty(info.getUrl())) {
                            Intent intent = AndroidUtils.getStoreIntent(GameSdkConfig.currentActivity, info.getPackageName(), false);
                            if(intent != null)
                                GameSdkConfig.currentActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(info.getUrl()));
                            GameSdkConfig.currentActivity.startActivity(intent);
                        }
                    } else {
                        GameSdkConfig.currentActivity.startActivity(launchIntent);
                    }
                }
            }
        });
    }

    public static boolean isRoot() {
        return RootDetector.isRooted();
    }

    public static boolean isVPN() {
        return AppUtils.isVPN();
    }

    public static boolean isProxy() {
        return AppUtils.isProxy();
    }

    /**
     * Reads a Settings.Secure value under a decoded key; an empty result and any exception both
     * return the same decoded fallback.
     */
    public static String aid() {
        try {
            String id = Settings.Secure.getString(GameSdkConfig.currentActivity.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));

            if (TextUtils.isEmpty(id)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return id;
            }

        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Any failure while collecting device details becomes an empty string after the stack trace is
     * printed.
     */
    public static String getDeviceInfo() {
        try {
            return DeviceUtils.getDeviceInfo(GameSdkConfig.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String umid() {
        return UTDevice.getUtdid(GameSdkConfig.currentActivity);
    }

    /**
     * Returns the Base64 text (NO_WRAP, so no line breaks) of a digest of the first signing
     * certificate's encoded form. A null Activity, failed package lookup, failed factory creation
     * or certificate parse, or any other exception gives an empty string.
     */
    public static String hash() {
        try {
            Context context = GameSdkConfig.currentActivity;
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            final PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used; an empty array throws here and is caught by the
            // outer catch, giving an empty string.
            final byte[] cert = signatures[0].toByteArray();
            final InputStream input = new ByteArrayInputStream(cert);
            final CertificateFactory cf;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
                return "";
            }
            final X509Certificate certificate;
            try {
                certificate = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
                return "";
            }
            // Holds Base64 despite its name; it stays null if the digest algorithm is missing or
            // the certificate cannot be encoded, so those two cases return null rather than an
            // empty string.
            String hexString = null;
            try {
                final MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                final byte[] publicKey = md.digest(certificate.getEncoded());
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        }catch (Exception e){
            return "";
        }
    }

    public static String ver() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static int sdk_int() {
        return Build.VERSION.SDK_INT;
    }

    public static String lang() {
        // Locale.toString gives forms such as "en_US".
        return GameSdkConfig.currentActivity.getResources().getConfiguration().locale.toString();
    }

    public static String dev_fac() {
        // Manufacturer and model both pass through removeNotAnsii before being returned.
        return AppUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String dev_model() {
        return AppUtils.removeNotAnsii(Build.MODEL);
    }

    public static String network() {
        return AppUtils.getNetString(GameSdkConfig.currentActivity);
    }

    /**
     * isProduction always returns true, so this always returns false and the isTestBuild branch is
     * never reached.
     */
    public static boolean debug() {

        if (isProduction()) {
            return false;
        } else if (isTestBuild()) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isTestBuild() {

        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

    }

    public static boolean isProduction() {
        return true;
    }

    /**
     * Always false, because isProduction always returns true.
     */
    public static boolean isDevBuild() {
        return !isProduction() && !isTestBuild();
    }

    /**
     * Builds a feedback message and hands it to a mail-style app through a chooser. The body is
     * msg, a blank line, then labelled lines from StringDecoder for typeString (only when not
     * empty), sid, manufacturer and model, OS release, app version and locale. The address, a
     * subject of app name plus version, and the body are each Uri.encode-d before joining with
     * decoded pieces into the intent data.
     */
    public static void sendFeedbackMail(Context context, String toEmailAddress, int type, String msg, String sid,
                                        String typeString) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName stays empty if the package lookup fails, so the subject then holds just
            // the app name.
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String app_name = context.getString(R.string.app_name);
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        builder.append("\n\n");

        if (!TextUtils.isEmpty(typeString)) {
            builder.append(StringDecoder.decode(new byte[]{}, "")).append(typeString);
        }

        builder.append(StringDecoder.decode(new byte[]{}, "")).append(sid);
        builder.append(StringDecoder.decode(new byte[]{}, "")).append(android.os.Build.MANUFACTURER).append(" ").append
                (android.os.Build.MODEL);
        builder.append(StringDecoder.decode(new byte[]{}, "")).append(android.os.Build.VERSION.RELEASE);
        builder.append(StringDecoder.decode(new byte[]{}, "")).append(version);
        builder.append(StringDecoder.decode(new byte[]{}, "")).append(context.getResources().getConfiguration().locale.toString());
        builder.append("\n\n");

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") + Uri.encode(toEmailAddress) +
                StringDecoder.decode(new byte[]{}, "") +
                Uri.encode(app_name + version) + StringDecoder.decode(new byte[]{}, "") + Uri.encode(builder.toString())));
        // resolveActivity returns null when no installed app handles the intent; checking first
        // avoids an ActivityNotFoundException and shows a toast instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""),
                    Toast.LENGTH_SHORT).show();
        }
    }
    public static void showLoading()
    {

    }
    public static void toFeedbackEmail(String sid)
    {

    }
    public static void oneKeyShare(String path)
    {

    }

    public static void openWebPage(String url)
    {

    }

    public static void openAppInGooglePlay(String packageName)
    {

    }
    public static void googleLogin()
    {

    }
    public static void facebookLogin()
    {

    }
    public static void getFirebaseUserInfo()
    {

    }
    public static String getFirebaseToken()
    {
        return "";
    }
    public static boolean firebaseIsLogin()
    {
        return true;
    }
    public static void firebaseSignOut()
    {

    }
    public static void accountKitTokenCheck(String token)
    {

    }
    public static boolean isResume()
    {
        return false;
    }
    public static void copy(String str)
    {

    }
    public static String channel()
    {
        return "";
    }
    public static String os_ver()
    {
        return "";
    }
    public static void putString(String key, String value)
    {

    }
    public static String getString(String key, String defaultValue)
    {
        return "";
    }
    public static boolean isNetworkAvailable()
    {
        return false;
    }
    public static boolean needReConnect()
    {
        return false;
    }
    public static int ver_code() {
        return 9;
    }
    public static void onEventParam(String eventName, String param)
    {

    }

    public static void onEventTime(String eventName, int error_code)
    {

    }
    public static void onEvent(String eventName)
    {

    }

    public static void directorInitSuccess()
    {

    }

    public static void hideLoading()
    {

    }
    public static void exit()
    {

    }

}
