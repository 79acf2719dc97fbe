package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerFileUtil {

    public final static String CACHE_DIR_NAME = "Cache";
    public final static String IMAGE_DIR_NAME = "Image";
    public final static String CACHE_DIR_PATH = File.separator + CACHE_DIR_NAME + File.separator;
    public final static String IMAGE_DIR_PATH = File.separator + IMAGE_DIR_NAME + File.separator;

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File createImageFile(Context context) {
        String dir = getImageDir(context);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return new File(file.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    public static String getCacheBaseDir(Context mContext) {
        String cacheDir = isExternalStorageMounted() ? mContext.getExternalCacheDir().getAbsolutePath() :
                mContext.getFilesDir().getAbsolutePath() + CACHE_DIR_PATH;
        return cacheDir;
    }

    public static String getImageDir(Context mContext) {
        return getCacheBaseDir(mContext) + IMAGE_DIR_PATH;
    }
}
