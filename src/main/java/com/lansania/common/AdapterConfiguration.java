package com.lansania.common;

import android.content.Context;

import java.util.Map;

/**
 * A network's start-up part, named by class in the config: it starts the network's SDK and gives
 * its bidding token.
 */
public abstract class AdapterConfiguration {

    /** The network's name as the ad server names it, e.g. "facebook". */
    public abstract String getNetworkName();

    /** The network's bidding token, or null when it does not bid. */
    public abstract String getBiddingToken(Context context);

    public abstract void initializeNetwork(Context context, Map<String, String> configuration,
                                           OnNetworkInitializationFinishedListener listener);
}
