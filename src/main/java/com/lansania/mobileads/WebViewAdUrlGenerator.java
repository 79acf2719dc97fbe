/*
 * Assembles the ad request URL for one ad unit. Chained with-methods each store one setting and
 * return the same generator. generateUrlString reads that stored state when it is called, so the
 * setters must run first. It fixes the path to /m/ad and always adds id, bundle and uid, while
 * keywords, user keywords and location are added only when they are set.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.galvono.AdEventTracker;
import com.galvono.AdMasterManager;
import com.lansania.common.ClientMetadata;

/**
 * Builds the ad request URL of an ad unit: [host]/m/ad?id=...&... . An empty host means the ad
 * host of the SDK's setting.
 */
public class WebViewAdUrlGenerator {
    private final Context mContext;
    private String mAdUnitId;
    private String mKeywords;
    private String mUserDataKeywords;
    private Location mLocation;

    public WebViewAdUrlGenerator(Context context, boolean isStorePictureSupported) {
        mContext = context;
    }

    public WebViewAdUrlGenerator withAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }

    public WebViewAdUrlGenerator withKeywords(String keywords) {
        mKeywords = keywords;
        return this;
    }

    public WebViewAdUrlGenerator withUserDataKeywords(String userDataKeywords) {
        mUserDataKeywords = userDataKeywords;
        return this;
    }

    public WebViewAdUrlGenerator withLocation(Location location) {
        mLocation = location;
        return this;
    }

    /**
     * Builds the URL from the current fields, so calling it again after a setter changes the
     * result.
     */
    public String generateUrlString(String host) {
        // A null or empty host falls back to AdMasterManager's ad host; any other host is used as
        // given.
        String base = host == null || host.length() == 0 ? AdMasterManager.getAdHost() : host;
        Uri.Builder builder = Uri.parse(base + "/m/ad").buildUpon()
                .appendQueryParameter("id", mAdUnitId)
                .appendQueryParameter("bundle", ClientMetadata.getInstance(mContext).getAppPackageName())
                .appendQueryParameter("uid", AdEventTracker.uid);
        if (mKeywords != null) {
            builder.appendQueryParameter("q", mKeywords);
        }
        if (mUserDataKeywords != null) {
            builder.appendQueryParameter("user_data_q", mUserDataKeywords);
        }
        if (mLocation != null) {
            // Latitude and longitude go as one "ll" value joined by a comma, e.g. 12.5 and -3.25
            // give "12.5,-3.25".
            builder.appendQueryParameter("ll", mLocation.getLatitude() + "," + mLocation.getLongitude());
        }
        return builder.build().toString();
    }
}
