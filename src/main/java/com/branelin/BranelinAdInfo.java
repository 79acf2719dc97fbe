package com.branelin;

import com.base.IPublic;

/**
 * Which network, placement and ad unit served an ad, as the game's callbacks receive it.
 */
public class BranelinAdInfo implements IPublic {
    private final String networkType;
    private final String placementId;
    private final String adUnitId;

    public BranelinAdInfo(String networkType, String placementId, String adUnitId) {
        this.networkType = networkType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
