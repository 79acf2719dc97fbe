/*
 * Collects device identifiers through a single shared instance. The IMEI is cached after its first
 * successful read, the advertising id is filled in by complete on a background thread, and the
 * other ids are read fresh each time. Every read catches Throwable and returns null or "" instead
 * of failing.
 */
package com.base.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.base.id.Puid;
import com.base.util.ThreadUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers. A null context gives null values instead of failing.
 */
public class FingerInfo {

    public interface CompleteListener {
        void onFinish(FingerInfo fingerInfo);
    }

    /**
     * The one shared instance, created lazily in getFinger.
     */
    private static FingerInfo instance;

    private Context context;
    private String imei;
    private String idfa;
    private String oaid;

    public static synchronized FingerInfo getFinger(Context context) {
        if (instance == null) {
            instance = new FingerInfo();
        }
        // Only the first non-null context is stored; later contexts passed here do not replace it.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        // The lookup is retried until it gives a non-null value. Throwable also covers a missing
        // permission and a missing method on older platforms.
        if (imei == null && context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getImei();
            } catch (Throwable e) {
                // No phone permission or no telephony: the id stays unknown.
            }
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public String getAndroid_id(Context context) {
        // Unlike the IMEI, this value is not cached, so each call asks Settings again.
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used. If it has no hardware address the method
                // returns null at once; if there is no wlan0 it falls through to null.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte is masked to 0 to 255 and written as two uppercase hex digits. For
                    // example, bytes 0x0A and 0x1B give "0A:1B".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            // Unreadable interfaces: unknown.
        }
        return null;
    }

    /** The Android advertising id, once {@link #complete} has read it; null when unknown. */
    public String getIdfa() {
        // Null until a complete call has finished its background read.
        return idfa;
    }

    /** The OAID needs a vendor id service that this build does not carry; null when unknown. */
    public String getOAID() {
        return oaid;
    }

    public String getUid(Context context) {
        // Uses the passed context when there is one, else the stored one; Puid returns "" when
        // both are null.
        return Puid.getPuid(context != null ? context : this.context);
    }

    /** The app's own version code as text; "" without a context. */
    public String getSelfvc() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer version code, turned into decimal text.
            return String.valueOf(info.versionCode);
        } catch (Throwable e) {
            return "";
        }
    }

    /** Reads the ids that need a background call, then reports on the main thread. */
    public void complete(final Context context, final CompleteListener listener) {
        if (context != null && this.context == null) {
            // Stores a context here, the same way getFinger does, when none is held yet.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Written on the background thread and then reported on the main thread. A failed
                // read or limited ad tracking sets idfa to null, even if an earlier call had found
                // a value.
                idfa = readAdvertisingId(context);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(FingerInfo.this);
                        }
                    }
                });
            }
        });
    }

    private static String readAdvertisingId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // With limited ad tracking on, the id is treated as unknown.
            return info == null || info.isLimitAdTrackingEnabled() ? null : info.getId();
        } catch (Throwable e) {
            return null;
        }
    }
}
