// Stand-in for the Play Install Referrer library (Google's Maven repository only, not Maven Central).
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
