// Stand-in for the Play Install Referrer library's ReferrerDetails.
package com.android.installreferrer.api;

/**
 * Holds only the referrer and two timestamps; unlike the library class, there are no server-side
 * timestamps or instant-app flag.
 */
public class ReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long beginSeconds;

    ReferrerDetails(String installReferrer, long clickSeconds, long beginSeconds) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.beginSeconds = beginSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return beginSeconds;
    }
}
