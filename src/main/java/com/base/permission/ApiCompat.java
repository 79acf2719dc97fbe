package com.base.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File URIs that other apps may open: a FileProvider URI with a read grant from Android 7 on.
 */
public class ApiCompat {

    /** The app's FileProvider authority (declared in the manifest). */
    private static String authority(Context context) {
        return context.getPackageName() + ".CustomerProvider";
    }

    public static Uri fixUri(Intent intent, File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return FileProvider.getUriForFile(context, authority(context), file);
        }
        return Uri.fromFile(file);
    }
}
