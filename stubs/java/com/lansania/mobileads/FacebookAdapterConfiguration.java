// Stand-in for the Facebook Audience Network SDK start-up: starts at once and gives a bidder
// token made from its app id and the app's package.
package com.lansania.mobileads;

import android.content.Context;

import com.lansania.common.AdapterConfiguration;
import com.lansania.common.OnNetworkInitializationFinishedListener;

import java.util.Map;

public class FacebookAdapterConfiguration extends AdapterConfiguration {
    private String mAppId;

    @Override
    public String getNetworkName() {
        return "facebook";
    }

    @Override
    public String getBiddingToken(Context context) {
        return mAppId == null ? null : mAppId + ":" + context.getPackageName();
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration,
                                  OnNetworkInitializationFinishedListener listener) {
        mAppId = configuration.get("appid");
        listener.onNetworkInitializationFinished(getClass(),
                mAppId != null ? LansaNiaErrorCode.ADAPTER_INITIALIZATION_SUCCESS : LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }
}
