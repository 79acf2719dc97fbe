// Stand-in for the Play Install Referrer library's client (the library is served only from Google's
// Maven repository). There is no Play Store service here: the referrer is read from the device's own
// record of the install, the installing package (utm_source) and the install time; without an
// installing store it answers FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    private final Context context;
    private ReferrerDetails details;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        int code;
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            String installer = pm.getInstallerPackageName(pkg);
            if (installer == null) {
                code = InstallReferrerResponse.FEATURE_NOT_SUPPORTED;
            } else {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                details = new ReferrerDetails("utm_source=" + installer, 0, info.firstInstallTime / 1000);
                code = InstallReferrerResponse.OK;
            }
        } catch (Exception e) {
            code = InstallReferrerResponse.SERVICE_UNAVAILABLE;
        }
        final int response = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(response);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (details == null) {
            throw new IllegalStateException("Not connected");
        }
        return details;
    }

    public void endConnection() {
        details = null;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
