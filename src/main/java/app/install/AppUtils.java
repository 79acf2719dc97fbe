/*
 * Static helpers for an Android app: resource lookup by name, screen metrics and dp/px conversion,
 * reads and writes of the default SharedPreferences, drawable cropping, stream inflation,
 * symmetric encryption and decryption, network and environment checks, and small view and
 * animation helpers. The preference helpers share one static SharedPreferences field; the first
 * call with a non-null context fills it and every later call reuses it, whatever context it is
 * given. Constant strings such as resource types, cipher names and property keys come from
 * StringDecoder on each call. ColorEvaluator is paired with createIntAnimator so that packed ARGB
 * ints animate one channel at a time.
 */
package app.install;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.core.content.ContextCompat;

import decoder.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Default SharedPreferences cached by whichever put or get overload first receives a non-null
     * context. It is not synchronized, so two concurrent first calls may each assign it, and both
     * get the same default preferences file.
     */
    private static SharedPreferences sSharedPreferences;

    private static final String defaultString = StringDecoder.decode(new byte[]{}, "");

    /**
     * Looks up a string resource by name in the app's own package. A missing name, or a null
     * context (getResourceId returns 0), throws IllegalAccessError with the name appended to a
     * decoded message instead of returning null, so callers should pass only names known to exist.
     */
    public static String getString(Context appContext, String resName) {
        int id = getResourceId(appContext, resName, StringDecoder.decode(new byte[]{}, ""));

        if (id == 0) {
            throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, "") + resName);
        }

        return appContext.getString(id);
    }

    /**
     * Unlike getString, a missing resource or a null context falls back to defValue instead of
     * throwing.
     */
    public static boolean getBoolean(Context appContext, String resName, boolean defValue) {
        int id = getResourceId(appContext, resName, StringDecoder.decode(new byte[]{}, ""));

        if (id == 0) {
            return defValue;
        }
        return appContext.getResources().getBoolean(id);
    }

    /**
     * Resolves a name through Resources.getIdentifier in the context's own package. 0 means not
     * found and is also returned for a null context; every caller in this class treats 0 as the
     * missing case.
     */
    public static int getResourceId(Context appContext, String resName, String resType) {
        if (appContext == null) {
            return 0;
        }
        return appContext.getResources().getIdentifier(resName, resType, appContext.getPackageName());
    }

    public static Uri getResourceUri(Context appContext, String resName, String resType) {
        int id = getResourceId(appContext, resName, resType);

        if (id == 0) {
            return null;
        }

        return new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[]{}, ""))
            .authority(appContext.getPackageName())
            .appendPath(resType)
            .appendPath(Integer.toString(id))
            .build();
    }

    /**
     * Throws on a missing name, as getString does. ContextCompat.getDrawable applies the context's
     * theme to the result.
     */
    public static Drawable getDrawable(Context appContext, String resName) {
        int id = getResourceId(appContext, resName, StringDecoder.decode(new byte[]{}, ""));

        if (id == 0) {
            throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, "") + resName);
        }

        return ContextCompat.getDrawable(appContext, id);
    }

    /**
     * In portrait this returns the smaller of the two metrics and in landscape the larger, so the
     * width matches the orientation even if the metrics are stale after a rotation. For example,
     * 1920x1080 metrics read in portrait give 1080. An undefined orientation returns widthPixels
     * as it is.
     */
    public static int getScreenWidth(Context context) {
        Resources appResources = context.getResources();
        DisplayMetrics appDisplayMetrics = appResources.getDisplayMetrics();

        if (Configuration.ORIENTATION_PORTRAIT == appResources.getConfiguration().orientation) {
            return appDisplayMetrics.heightPixels > appDisplayMetrics.widthPixels ? appDisplayMetrics.widthPixels : appDisplayMetrics.heightPixels;
        } else if (Configuration.ORIENTATION_LANDSCAPE == appResources.getConfiguration().orientation) {
            return appDisplayMetrics.widthPixels > appDisplayMetrics.heightPixels ? appDisplayMetrics.widthPixels : appDisplayMetrics.heightPixels;
        }

        return appDisplayMetrics.widthPixels;
    }

    /**
     * Mirror of getScreenWidth: the larger metric in portrait, the smaller in landscape, and raw
     * heightPixels otherwise. For example, 1920x1080 metrics in portrait give 1920.
     */
    public static int getScreenHeight(Context context) {
        Resources appResources = context.getResources();
        DisplayMetrics appDisplayMetrics = appResources.getDisplayMetrics();

        if (Configuration.ORIENTATION_PORTRAIT == appResources.getConfiguration().orientation) {
            return appDisplayMetrics.heightPixels > appDisplayMetrics.widthPixels ? appDisplayMetrics.heightPixels : appDisplayMetrics.widthPixels;
        } else if (Configuration.ORIENTATION_LANDSCAPE == appResources.getConfiguration().orientation) {
            return appDisplayMetrics.widthPixels > appDisplayMetrics.heightPixels ? appDisplayMetrics.heightPixels : appDisplayMetrics.widthPixels;
        }

        return appDisplayMetrics.heightPixels;
    }

    /**
     * Display scale factor, which is densityDpi divided by 160. For example, 420 dpi gives 2.625.
     */
    public static float getDensity(Context context) {
        Resources appResources = context.getResources();
        DisplayMetrics appDisplayMetrics = appResources.getDisplayMetrics();

        return appDisplayMetrics.density;
    }

    public static int getDensityDpi(Context context) {
        Resources appResources = context.getResources();
        DisplayMetrics appDisplayMetrics = appResources.getDisplayMetrics();

        return appDisplayMetrics.densityDpi;
    }

    /**
     * Uses the drawable's intrinsic size as its draw bounds. Drawables without an intrinsic size
     * report -1, which gives empty bounds.
     */
    public static Drawable renderDrawable(Drawable toRender, int xOffset, int yOffset, int newContentWidth, int newContentHeight) {
        return renderDrawable(toRender, toRender.getIntrinsicWidth(), toRender.getIntrinsicHeight(), xOffset, yOffset, newContentWidth, newContentHeight);
    }

    /**
     * Draws the drawable at newWidth x newHeight onto a bitmap of the content size, shifted by the
     * offsets, so the result is a cropped window. For example, a 200x200 drawable with offsets
     * 50,50 and content 100x100 keeps the central 100x100 region. Opaque drawables get RGB_565 to
     * halve the memory; any other opacity keeps alpha with ARGB_8888. setBounds changes the bounds
     * of the drawable passed in.
     */
    public static Drawable renderDrawable(Drawable toRender, int newWidth, int newHeight, int xOffset, int yOffset, int newContentWidth, int newContentHeight) {
        if (toRender == null) {
            return null;
        }

        toRender.setBounds(0, 0, newWidth, newHeight);
        Bitmap bitmap = Bitmap.createBitmap(newContentWidth, newContentHeight, (toRender.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // The negative translation moves the chosen region's top-left corner to the bitmap's
        // origin.
        canvas.translate(-xOffset, -yOffset);
        toRender.draw(canvas);

        return new BitmapDrawable(bitmap);
    }

    /**
     * Stores with apply(), which updates memory at once and writes to disk asynchronously. A null
     * context drops the write silently. The other put overloads differ only in the value type.
     */
    public static void putAndCommitKey(Context appContext, String key, String value) {
        if (appContext == null) {
            return;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        sSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Int variant. Reading this key later with another type's getter throws ClassCastException.
     */
    public static void putAndCommitKey(Context appContext, String key, int value) {
        if (appContext == null) {
            return;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        sSharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Float variant, with the same caching and null-context rules.
     */
    public static void putAndCommitKey(Context appContext, String key, float value) {
        if (appContext == null) {
            return;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        sSharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * Long variant, with the same caching and null-context rules.
     */
    public static void putAndCommitKey(Context appContext, String key, long value) {
        if (appContext == null) {
            return;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        sSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Boolean variant, with the same caching and null-context rules.
     */
    public static void putAndCommitKey(Context appContext, String key, boolean value) {
        if (appContext == null) {
            return;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        sSharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A null context returns defaultValue without touching storage. A key stored under another
     * type throws ClassCastException from the SharedPreferences getter.
     */
    public static String getByKey(Context appContext, String key, String defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        return sSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Int read, with the same null-context and type rules as the String read.
     */
    public static int getByKey(Context appContext, String key, int defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        return sSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Float read, with the same null-context and type rules.
     */
    public static float getByKey(Context appContext, String key, float defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        return sSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Long read, with the same null-context and type rules.
     */
    public static long getByKey(Context appContext, String key, long defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        return sSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed for getBoolean, so a null defaultValue throws
     * NullPointerException once the context is non-null.
     */
    public static Boolean getByKey(Context appContext, String key, Boolean defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        }

        return sSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the index loop
     * would shift later children down and skip some. Only direct children are checked; nested
     * groups are not searched.
     */
    public static void removeViewsById(ViewGroup viewGroup, int id) {
        List<View> allViews = new LinkedList<>();
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            final View child = viewGroup.getChildAt(index);
            if (child.getId() == id) {
                allViews.add(child);
            }
        }

        for (View view : allViews) {
            viewGroup.removeView(view);
        }
    }

    /**
     * Returns the same animator so that the call can wrap a creation call inline.
     */
    public static ObjectAnimator withStartDelay(ObjectAnimator objectAnimator, long delay) {
        objectAnimator.setStartDelay(delay);
        return objectAnimator;
    }

    /**
     * Setting ColorEvaluator makes the int values be read as packed ARGB colors and blended per
     * channel rather than interpolated as plain integers.
     */
    public static ObjectAnimator createIntAnimator(Object target, String propName, int... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(target, propName, values);
        objectAnimator.setEvaluator(ColorEvaluator.getInstance());
        return objectAnimator;
    }

    /**
     * Gets the offset of the image inside an imageview as {top, left}.
     * If isRecursive is true, the view's top/left padding and margins are added.
     */
    public static int[] getImageOffset(ImageView imageView, Boolean isRecursive) {
        int[] additionalOffset = new int[]{0, 0};

        float[] imageMatrixValues = new float[9];
        imageView.getImageMatrix().getValues(imageMatrixValues);
        // MTRANS_Y and MTRANS_X are the translation terms of the image matrix, that is, where the
        // drawable's origin lands after the scale type is applied. The cast truncates fractional
        // pixels.
        additionalOffset[0] = (int) imageMatrixValues[Matrix.MTRANS_Y];
        additionalOffset[1] = (int) imageMatrixValues[Matrix.MTRANS_X];

        // isRecursive is unboxed here, so a null argument throws NullPointerException.
        if (isRecursive) {
            // The cast requires MarginLayoutParams. A view whose parent supplies other params
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            int marginOffsetTop = lp.topMargin + imageView.getPaddingTop();
            int marginOffsetLeft = lp.leftMargin + imageView.getPaddingLeft();

            additionalOffset[0] += marginOffsetTop;
            additionalOffset[1] += marginOffsetLeft;
        }
        return additionalOffset;
    }

    public static final boolean isExternalStorageMounted() {
        // Compares the current external storage state with a decoded state string.
        return Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, ""));
    }

    public static String getExternalStoragePath() {
        // Primary shared storage root from the platform API, returned as an absolute path.
        File extStore = Environment.getExternalStorageDirectory();
        return extStore.getAbsolutePath();
    }

    /**
     * Decompresses a zlib stream entirely into memory. An IOException is only printed, and
     * whatever bytes were decoded so far are returned, so a caller cannot tell a truncated result
     * from a complete one.
     */
    public static byte[] inflateStream(InputStream inputStream) {
        InflaterInputStream decryptorStream = new InflaterInputStream(inputStream);
        ByteArrayOutputStream outputData = new ByteArrayOutputStream(1024);

        try {
            {
                byte[] buf = new byte[1024];

                // each read asks for at most as many bytes as the previous read returned
                int len = 1024;
                // The loop stops when a read returns 0 or -1.
                while ((len = decryptorStream.read(buf, 0, len)) > 0) {
                    outputData.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the InflaterInputStream also closes the caller's inputStream.
                decryptorStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputData.toByteArray();
    }

    /**
     * The key spec algorithm, the transformation and the provider name all come from
     * StringDecoder. The associatedData bytes are passed as the IV. Any failure, such as a wrong
     * key length or bad padding, propagates to the caller.
     */
    public static byte[] decrypt(byte[] key, byte[] associatedData, byte[] encryptedValue) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, ""));

        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(associatedData));

        return cipher.doFinal(encryptedValue);
    }

    /**
     * Reads until end of stream, 1024 bytes at a time, and leaves the stream open; closing it is
     * the caller's job.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25, which
        // becomes 26.
        return Math.round((float) dp * density);
    }

    public static float dpToPxFloat(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same conversion as dpToPx, but without rounding, for sub-pixel sizes.
        return dp * density;
    }

    public static int pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale. Adding 0.5 before truncating rounds
        // positive values half up. For example, 44 px at 3.0 gives 14.67 + 0.5, which becomes 15.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 2.625 gives 38.1, which rounds to 38.
        return Math.round((float) px / density);
    }

    public static String removeNotAnsii(String origin) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, ""));
        Matcher matcher = pattern.matcher(origin);
        // Each match of the decoded pattern becomes one space, and the ends are then trimmed.
        origin = matcher.replaceAll(" ").trim();
        return origin;
    }

    /**
     * Gives a network label: "" for a null context or a missing ConnectivityManager, and decoded
     * labels for no active network, Wi-Fi and any other type. For mobile it returns the network's
     * extra info after removeNotAnsii.
     */
    public static String getNetString(Context context) {
        if (context == null) {
            return "";
        }
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connManager == null) {
            return "";
        }
        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String typeName = networkInfo.getExtraInfo();

            if (typeName != null) {
                typeName = removeNotAnsii(typeName);
            }

            // Extra info that is null, or that becomes empty after cleaning, falls back to a
            // decoded label.
            if (TextUtils.isEmpty(typeName)) {
                return StringDecoder.decode(new byte[]{}, "");
            }

            return typeName;
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Runs a {@link Runnable} on the next {@link ViewTreeObserver.OnPreDrawListener#onPreDraw()} callback.
     *
     * @param view      The view to wait to be drawn.
     * @param skipFrame The value returned from onPreDraw: true lets the current
     *                  frame draw, false cancels it.
     * @param runnable  The {@link Runnable} to run in the pre-draw.
     */
    public static void runOnPreDraw(final View view, boolean skipFrame, final Runnable runnable) {
        ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself before running, so the runnable fires only once
                    // even if it triggers another draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    runnable.run();
                    return skipFrame;
                }
            };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Reports true when any one of four decoded system property keys is present. A property set to
     * an empty string still counts.
     */
    public static boolean isProxy() {
        Properties props = System.getProperties();
        String firstProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String secondProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String thirdProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String fourthProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));

        return firstProperty != null || secondProperty != null || thirdProperty != null || fourthProperty != null;
    }

    /**
     * Walks every network interface, whether up or down, and returns true on the first name that
     * contains either of two decoded substrings or equals a decoded name. A SocketException is
     * logged and the method returns false.
     */
    public static boolean isVPN() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                .getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String interfaceName = networkInterface.getName();
                if (interfaceName == null) {
                    interfaceName = "";
                }

                if (interfaceName.contains(StringDecoder.decode(new byte[]{}, ""))
                    || interfaceName.equals(StringDecoder.decode(new byte[]{}, ""))
                    || interfaceName.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }

        return false;
    }

    public static void removeDialogBackground(Context appContext, Dialog dialog) {
        // Does something only below API 21; on later versions the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // With null type and package, getIdentifier expects a fully qualified
                // package:type/entry name. Any failure, including a null view, is caught and
                // printed.
                View view = dialog.findViewById(appContext.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, ""), null, null));
                view.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a private LinearLayout field through reflection and gives each of its children equal
     * weight, zero padding and the given start and end margins, which are given in dp.
     */
    public static void setTableCellMargins(Context context, TableLayout layout, int startMargin, int endMargin) {
        Field linearLayoutField = null;
        Class<? extends TableLayout> tableLayoutClass = layout.getClass();
        try {
            // getDeclaredField sees only fields declared on the runtime class itself. A subclass
            // of TableLayout would not find the field, and the method prints the error and
            // returns.
            linearLayoutField = tableLayoutClass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        linearLayoutField.setAccessible(true);

        LinearLayout linearLayout = null;
        try {
            // A field of another type throws an uncaught ClassCastException here.
            linearLayout = (LinearLayout) linearLayoutField.get(layout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds, unlike dpToPx. For example, 5 dp at density 2.625 gives
        // 13.125, which becomes 13 px.
        int startPaddingPx = (int) (startMargin * scale);
        int endPaddingPx = (int) (endMargin * scale);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            // Width 0 with weight 1.0 shares the row equally. The new params replace any the child
            // already had.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            child.setPadding(0, 0, 0, 0);
            lp.leftMargin = startPaddingPx;
            lp.rightMargin = endPaddingPx;
            child.setLayoutParams(lp);
            child.invalidate();
        }
    }

    /**
     * Reads a Secure setting named by a decoded string. A null or empty value, or any exception,
     * returns a decoded fallback instead.
     */
    public static String getSecureSetting(Context context) {
        try {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                StringDecoder.decode(new byte[]{}, ""));

            return (TextUtils.isEmpty(settingValue) ?
                StringDecoder.decode(new byte[]{}, "") : settingValue);
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Encrypts the bytes of the given string with the given key.
     */
    public static byte[] encryptString(byte[] key, String data) throws Exception {
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        return encrypt(key, data.getBytes());
    }

    /**
     * Zero-pads the data to a multiple of 16 bytes and encrypts it with the given key.
     */
    private static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        // For example, 20 bytes round up to (1 + 1) * 16 = 32 by appending 12 zero bytes. Lengths
        // of 16 or 0 are left as they are. After decryption, trailing zero bytes that were in the
        // data cannot be told apart from this padding.
        if (data.length % 16 != 0) {
            //Add zero bytes to the end of the byte[] data as padding
            byte[] n = new byte[(data.length / 16 + (data.length % 16 != 0 ? 1 : 0)) * 16];
            Arrays.fill(n, (byte) 0);
            System.arraycopy(data, 0, n, 0, data.length);
            data = n;
        }
        // The algorithm and transformation names are decoded. Exceptions from the cipher propagate
        // to encryptString's caller.
        Key secretKey = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, ""));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureHash(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        String hashSignature = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Подпись - это всего лишь [0] в массиве.
            Signature signature = packageInfo.signatures[0];
            InputStream is = new ByteArrayInputStream(signature.toByteArray());
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
                X509Certificate certificate = (X509Certificate) cf.generateCertificate(is);
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                    byte[] publicKey = md.digest(certificate.getEncoded());
                    hashSignature = Base64.encodeToString(publicKey, Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                }
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hashSignature;
    }

    /**
     * One shared instance is enough because evaluate keeps no state.
     */
    public static class ColorEvaluator implements TypeEvaluator {

        private static final ColorEvaluator instance = new ColorEvaluator();

        public static ColorEvaluator getInstance() {
            return instance;
        }

        // Returns the starting color plus the fraction of the transition times
        // the difference between the starting color and the ending color.
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Both values must be Integer; any other type throws ClassCastException.
            int startInt = (Integer) startValue;
            int startA = (startInt >> 24) & 0xff;
            int startR = (startInt >> 16) & 0xff;
            int startG = (startInt >> 8) & 0xff;
            int startB = startInt & 0xff;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xff;
            int endR = (endInt >> 16) & 0xff;
            int endG = (endInt >> 8) & 0xff;
            int endB = endInt & 0xff;

            // Fraction should stay within 0..1 so that each channel stays within 0..255. For
            // example, 0.5 from 0xFF000000 to 0xFFFFFFFF gives red 0 + (int) 127.5 = 127 on every
            // color channel, which is 0xFF7F7F7F.
            return (startA + (int)(((endA - startA) * fraction))) << 24 |
                (startR + (int) ((endR - startR) * fraction)) << 16 |
                (startG + (int) ((endG - startG) * fraction)) << 8 |
                (startB + (int) ((endB - startB) * fraction));
        }

    }

    /**
     * Returns only -1, 0 or 1, with the same ordering as Integer.compare.
     */
    public static int compareInt(int first, int second) {
        if (first < second) {
            return -1;
        } else if (first == second) {
            return 0;
        }

        return 1;
    }

    /**
     * Long version of compareInt, likewise returning only -1, 0 or 1.
     */
    public static int compareLong(long first, long second) {
        if (first < second) {
            return -1;
        } else if (first == second) {
            return 0;
        }

        return 1;
    }

    /**
     * State sets for StateListDrawable and ColorStateList. The empty set matches every state, so
     * it must be added last as the fallback, because the first matching entry wins. These arrays
     * are public and non-final, so a change by any caller affects every user.
     */
    public static int[] emptyIntState = new int[0];
    public static int[] statePressedEnabled = new int[]{
        android.R.attr.state_pressed,
        android.R.attr.state_enabled
    };
    public static int[] statePressed = new int[]{
        android.R.attr.state_pressed
    };
    public static int[] stateSelected = new int[]{
        android.R.attr.state_selected
    };
    public static int[] stateChecked = new int[]{
        android.R.attr.state_checked
    };
    /**
     * A negated attribute matches when the view is not enabled.
     */
    public static int[] stateNotEnabled = new int[]{
        -android.R.attr.state_enabled
    };
    public static int[] stateEnabled = new int[]{
        android.R.attr.state_enabled
    };

    /**
     * Gets the appropriate scaling factor for an image that is being scaled down from the given size to fit within the given rect.
     *
     * @param imageWidth  image width
     * @param imageHeight image height
     * @param viewWidth   view width
     * @param viewHeight  view height
     * @return scale factor
     */
    public static float getScaleFactor(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        // Starts at 1, so an image that already fits is never enlarged.
        float scaleFactor = 1;
        if (imageHeight > viewHeight) {
            scaleFactor = viewHeight * 1.0f / imageHeight;
        }
        float newWidth = imageWidth * scaleFactor;
        // If the width still overflows after fitting the height, the width ratio is applied on
        // top. For example, a 2000x1000 image in a 500x800 view gives 0.8 from the height, then
        // 0.8 * 500 / 1600 = 0.25.
        if (newWidth > viewWidth) {
            scaleFactor *= (viewWidth * 1.0f / newWidth);
        }
        return scaleFactor;
    }

}
