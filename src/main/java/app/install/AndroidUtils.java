package app.install;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AndroidUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * The Google Play page of a package, or null when no Google Play app can open it.
     */
    public static Intent createGooglePlayIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /**
     * A store page of a package: any app store that takes market links (only Google Play when
     * googlePlayOnly), else the Google Play web page; null when nothing can open either.
     */
    public static Intent getStoreIntent(Context context, String packageName, boolean googlePlayOnly) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (googlePlayOnly) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        return web.resolveActivity(context.getPackageManager()) != null ? web : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
