package com.lansania.common;

import com.lansania.network.AdResponse;

/**
 * What an adapter may report about the ad it shows.
 */
public class AdReport {
    private final String mAdUnitId;
    private final ClientMetadata mClientMetadata;
    private final AdResponse mAdResponse;

    public AdReport(String adUnitId, ClientMetadata clientMetadata, AdResponse adResponse) {
        mAdUnitId = adUnitId;
        mClientMetadata = clientMetadata;
        mAdResponse = adResponse;
    }
}
