/*
 * Builds and launches share, clipboard, URI, feedback, rate-dialog and app-settings intents from
 * an Activity, and keeps a static cooldown flag around them. Every method that launches a share or
 * URI intent calls resetCooldown. That clears cooldownOver and posts a Runnable that sets it back
 * to true after 3500 ms, and getCooldownOver lets callers read the flag. Sharing to a named
 * package goes through resolveShareIntent, which queries handlers for both MIME types and targets
 * the first activity whose package matches. onResume and onDestroy cancel a pending timer. Labels,
 * MIME types and intent keys are decoded once, when the class loads.
 */
package app.install;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import decoder.StringDecoder;

import com.ads.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.List;

public class ShareHelper
{
    /**
     * Display labels returned by getLabel; they are public and non-final, so other code can
     * replace them after the static initializer sets them.
     */
    public static String label0="";
    public static String label1="";
    public static String label2="";
    public static String label3="";
    public static String defaultPackage="";


    /**
     * textMimeType is used for text shares and for the first resolveShareIntent query;
     * fileMimeType is used for file shares and for the second query.
     */
    private static String textMimeType="";
    private static String fileMimeType="";

    /**
     * Passed to startActivityForResult by shareText and shareFile, so onActivityResult can
     * recognise the return from the chooser.
     */
    public static final int REQUEST_CODE_SHARE = 10;
    public static final int REQUEST_CODE_SEND = 11;
    public static boolean enabled = false;
    public static String pendingText = null;
    public static String extra1 = "", extra2 = "",extra3="";

    static {
        // Runs once on class load, before any method can read these fields.
        label0 = StringDecoder.decode(new byte[]{}, "");
        label1 = StringDecoder.decode(new byte[]{}, "");
        label2 = StringDecoder.decode(new byte[]{}, "");
        label3 = StringDecoder.decode(new byte[]{}, "");
        defaultPackage = StringDecoder.decode(new byte[]{}, "");
        textMimeType = StringDecoder.decode(new byte[]{}, "");
        fileMimeType = StringDecoder.decode(new byte[]{}, "");
    }

    public static String getLabel(int mode) {

        // MODE_0 to MODE_2 map to their own labels; any other value, including MODE_3, MODE_4 and
        // negatives, falls through to label3, so getLabel(4) returns label3.
        switch (mode) {
            case MODE_0: return label0;
            case MODE_1: return label1;
            case MODE_2: return label2;
            default:     return label3;
        }

    }

    /**
     *
     * copy文字到剪切板
     * @param activity
     * @param text
     * @param toastMsg
     */
    public static void copyToClipboard(Context activity, String text, String toastMsg) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        ClipData clip = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown; the
        // toast is also skipped for a null or empty toastMsg.
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
            if (!TextUtils.isEmpty(toastMsg)) {
                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     *
     * 打开指定的Uri
     * @param activity
     * @param url
     * @param extra
     */
    public static void openUri(Activity activity, String url, int extra) {
        Uri _uri = Uri.parse(url);
        Intent _intent = new Intent(StringDecoder.decode(new byte[]{}, ""), _uri);
        // The extra argument is the request code, so the caller sees this activity's result in
        // onActivityResult under that code; the cooldown restarts after the launch.
        activity.startActivityForResult(_intent, extra);

        resetCooldown(activity);
    }



    /**
     * Mode constants for getLabel; shareText and resolveShareIntent take a String mode that is
     * compared with package names, not these ints.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    /**
     * Source-retention annotation, so it is not kept in the class file; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {}

    public static boolean shareText(final Activity activity,final String mode, final String text) {

        if (activity == null) {
            return false;
        }

        Intent intent = null;
        // A non-null mode is matched against installed package names, and the method returns false
        // when no activity of that package handles either MIME type; a null mode builds a generic
        // text intent.
        if(mode != null){
            intent =  resolveShareIntent(activity, mode);
        } else {
            intent = createShareIntent(activity, textMimeType);
        }

        if(intent == null) {
            return false;
        }

        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);
        Intent chooserIntent = Intent.createChooser(intent, activity.getText(R.string.app_name));
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE);

        // The cooldown restarts only after a successful launch; the early returns leave the flag
        // untouched.
        resetCooldown(activity);


        return true;

    }

    private static boolean shareFile(final Activity activity,String mode,String text,String bitmapPath) {

        // The activity, a non-empty path and an existing file are all checked before any URI is
        // built.
        if(activity == null) return false;

        if(TextUtils.isEmpty(bitmapPath)) return false;

        File file = new File(bitmapPath);

        if(!file.exists()) return false;

        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+file.getAbsolutePath());

        Uri uri = null;
        try {
            // From Android N, file URIs passed to other apps raise FileUriExposedException, so a
            // FileProvider content URI is used, with the package name plus a decoded suffix as
            // authority; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName()+ StringDecoder.decode(new byte[]{}, ""), file);

            } else {
                uri = Uri.fromFile(file);

            }
        } catch (Exception e) {

        }

        if(uri == null) {
            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        Intent shareIntent = null;
        if(mode != null){
            shareIntent = resolveShareIntent(activity, mode);
        } else {
            shareIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        }

        if(shareIntent == null) return false;

        // The type is forced to fileMimeType even when resolveShareIntent returned an intent built
        // with textMimeType.
        shareIntent.setType(fileMimeType);
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), uri);

        if(!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);
        }


        Intent chooserIntent = Intent.createChooser(shareIntent, activity.getText(R.string.app_name));
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE);

        resetCooldown(activity);

        return true;

    }
    /**
     * Clears the flag and restarts the 3500 ms timer, so the flag stays false for at least that
     * long after each launch.
     */
    private static void resetCooldown(Activity activity) {
        cooldownOver = false;
        scheduleCooldown();
    }

    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Builds an intent with a decoded action and the given MIME type, and puts the app name into
     * two decoded extras; FLAG_ACTIVITY_NEW_TASK lets it be started from a non-Activity context.
     */
    private static Intent createShareIntent(Context context, String mime) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        intent.setType(mime);
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }


    public static Intent resolveShareIntent(Context context, String mode) {

        Intent firstShareIntent = createShareIntent(context, textMimeType);
        List<ResolveInfo> firstSendList = context.getPackageManager().queryIntentActivities(firstShareIntent, 0);

        Intent secondShareIntent = createShareIntent(context, fileMimeType);
        List<ResolveInfo> secondSendList = context.getPackageManager().queryIntentActivities(secondShareIntent, 0);

        // The text-type handlers are appended after the file-type handlers, so the file-type
        // activity is chosen first. For example, if package P handles the file type in activity A
        // and the text type in activity B, the intent targets A.
        secondSendList.addAll(firstSendList);
        for (ResolveInfo i : secondSendList) {
            ActivityInfo apInfo = i.activityInfo;
            if (TextUtils.equals(mode, apInfo.packageName)) {
                Intent intent = null;
                // Both branches yield a text-type intent with the same extras, so matching decides
                // only the component; a copy is taken so each result is a separate Intent.
                if(TextUtils.equals(mode,defaultPackage)){
                    intent = createShareIntent(context, textMimeType);
                } else {
                    intent = new Intent(firstShareIntent);
                }

                // The explicit component sends the intent straight to the matched activity; if no
                // activity of that package handles either type, the method returns null.
                intent.setComponent(new ComponentName(apInfo.applicationInfo.packageName, apInfo.name));
                return intent;
            }
        }

        return null;

    }


    /**
     * Holds the one pending cooldown timer so that recycle can cancel it.
     */
    private static Runnable runnable;
    private static final Handler handler = new Handler();

    public static void scheduleCooldown() {
        // Cancelling first makes repeated calls restart the window instead of stacking timers: a
        // share at 0 ms and another at 2000 ms set the flag true at 5500 ms, not 3500 ms.
        recycle();
        runnable = new Runnable() {
            @Override
            public void run() {
                cooldownOver = true;
            }
        };

        handler.postDelayed(runnable, 3500);
    }

    public static void recycle() {
        // Removes the pending callback if there is one and otherwise does nothing.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }



    private static Thread workerThread;

    private static void cancelPending() {
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        // Cancelling the timer leaves cooldownOver as last set, so it stays false if a share
        // started less than 3500 ms ago.
        recycle();
    }

    public static void onResume() { cancelPending(); }

    public static void onDestroy() { cancelPending(); }

    public static boolean isAppInForeground(Context context) {

        // Finds this process by pid among the running processes and reports whether its importance
        // is exactly IMPORTANCE_FOREGROUND; it returns false when the list is null or the process
        // is not in it.
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            if (processes.get(i).pid == android.os.Process.myPid()) {
                return processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static Drawable reflectDrawable(String method, Object object, Object[] args) {
        Drawable drawable = null;
        try {
            // Looks up a ProgressBar method with a (Drawable, boolean) signature by its name and
            // invokes it on the object; any failure prints the stack trace and returns null.
            Class<?> clz = ProgressBar.class;
            Method tileify = clz.getDeclaredMethod(method, Drawable.class, boolean.class);
            tileify.setAccessible(true);
            drawable = (Drawable) tileify.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
    /**
     * Starts false, so getCooldownOver returns false until a timer fires or setCooldownOver(true)
     * is called.
     */
    private static boolean cooldownOver = false;

    public static void setCooldownOver(boolean over) {
        cooldownOver = over;
    }

    public static boolean getCooldownOver() {
        return cooldownOver;
    }

    public static void setRatingDrawable(@NonNull RatingBar widget, @DrawableRes int drawableId) {
        Drawable drawable = widget.getResources().getDrawable(drawableId);

        // setProgressDrawableTiled exists only from API 21, so older versions tile the drawable
        // through a reflected ProgressBar method, passing false as the boolean argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            widget.setProgressDrawable(reflectDrawable(StringDecoder.decode(new byte[]{}, ""), widget, new Object[]{drawable, false}));
        } else {
            widget.setProgressDrawableTiled(drawable);
        }
    }

    public static void sendFeedbackEmail(Activity activity,  String extra, int extra2, String d, String d0,String d1,String d2) {


        // Stays empty if the package lookup fails, so the subject and body then carry no version.
        String versionName = "";
        try {

            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);

            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException ignored) {

        }

        String appName = activity.getString(R.string.app_name);


        // The body is d and a blank line, then d1 only when it is non-empty, then d0, manufacturer
        // and model, OS release, versionName and locale, each after a decoded label.
        StringBuilder builder = new StringBuilder(d);
        builder.append("\n\n");

        if (!TextUtils.isEmpty(d1)) {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(d1);
        }

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(d0);

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(Build.MANUFACTURER);
        builder.append(" ");
        builder.append(Build.MODEL);

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(Build.VERSION.RELEASE);

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(versionName);

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(activity.getResources().getConfiguration().locale.toString());

        builder.append("\n\n");

        // Every newline is replaced with a decoded string before the body is URI-encoded.
        d = builder.toString().replaceAll("\n", StringDecoder.decode(new byte[]{}, ""));


        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Each part is Uri.encode'd so that characters such as spaces or & cannot break the URI;
        // the subject joins appName and versionName with no separator, so "App" and "1.0" give
        // "App1.0".
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") + Uri.encode(extra) +
                StringDecoder.decode(new byte[]{}, "") + Uri.encode(appName + versionName) +
                StringDecoder.decode(new byte[]{}, "") + Uri.encode(d)));

        // resolveActivity checks that some app handles the intent before the chooser starts, which
        // avoids ActivityNotFoundException; otherwise a toast is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(activity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showRateDialog(final Activity activity, final String mode) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringDecoder.decode(new byte[]{}, ""));
        builder.setMessage(StringDecoder.decode(new byte[]{}, ""));
        // The positive button opens this app's settings screen through openAppSettings; the
        // negative button only dismisses the dialog.
        builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                openAppSettings(activity);
            }
        });
        builder.setNegativeButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // isDestroyed exists only from API 17, so older versions check only isFinishing; showing a
        // dialog on a finishing or destroyed activity raises WindowManager.BadTokenException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                builder.show();
            }
        } else {
            if (!activity.isFinishing()) {
                builder.show();
            }
        }
    }

    public static void openAppSettings(final Activity activity) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // The URI is built from a decoded scheme and this app's package name, so the screen opens
        // for this app.
        intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, ""), activity.getPackageName(), null));

        activity.startActivity(intent);
    }


    /**
     * Decoded once when the class loads; unlike the labels, these are final and cannot be
     * replaced.
     */
    public static final String keyA = StringDecoder.decode(new byte[]{}, "");
    public static final String keyB = StringDecoder.decode(new byte[]{}, "");
    public static final String keyC = StringDecoder.decode(new byte[]{}, "");
    public static final String keyD = StringDecoder.decode(new byte[]{}, "");

}
