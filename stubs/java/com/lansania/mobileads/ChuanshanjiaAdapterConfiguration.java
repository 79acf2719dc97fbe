// Stand-in for the Chuanshanjia network's SDK start-up: starts at once; the network does not bid.
package com.lansania.mobileads;

import android.content.Context;

import com.lansania.common.AdapterConfiguration;
import com.lansania.common.OnNetworkInitializationFinishedListener;

import java.util.Map;

public class ChuanshanjiaAdapterConfiguration extends AdapterConfiguration {
    @Override
    public String getNetworkName() {
        return "toutiao";
    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration,
                                  OnNetworkInitializationFinishedListener listener) {
        listener.onNetworkInitializationFinished(getClass(),
                configuration.containsKey("appid") ? LansaNiaErrorCode.ADAPTER_INITIALIZATION_SUCCESS : LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }
}
