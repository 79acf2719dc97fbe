package com.lansania.common.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansania.common.SdkInitializationListener;
import com.lansania.common.SharedPreferencesHelper;

/**
 * Holds the user's consent for personal data. Consent is stored per app; until the user has
 * given it, personal data is not collected.
 */
public class PersonalInfoManager {
    private static final String PREFS = "lansania_consent";
    private final SharedPreferences mPrefs;
    private boolean mAllowLegitimateInterest;

    public PersonalInfoManager(Context context, String adUnitId, SdkInitializationListener listener) {
        mPrefs = SharedPreferencesHelper.getSharedPreferences(context, PREFS);
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public boolean canCollectPersonalInformation() {
        return mPrefs.getBoolean("consent_given", false);
    }

    public void setAllowLegitimateInterest(boolean allow) {
        mAllowLegitimateInterest = allow;
    }

    public boolean shouldAllowLegitimateInterest() {
        return mAllowLegitimateInterest;
    }
}
