/*
 * Immutable start-up settings: the constructor copies the given set and map, and the getters hand
 * out read-only views, so neither the caller's later changes nor a reader's writes reach the
 * stored values.
 */
package com.lansania.common;

import com.lansania.common.logging.LansaNiaLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What LansaNia.initializeSdk starts with: any ad unit of the app, the network adapter
 * configurations to start, and their settings by class name.
 */
public class SdkConfiguration {
    private final String mAdUnitId;
    private final Set<String> mAdapterConfigurationClasses;
    private final Map<String, Map<String, String>> mMediatedNetworkConfigurations;

    public SdkConfiguration(String adUnitId, Set<String> adapterConfigurationClasses,
                            Map<String, Map<String, String>> mediatedNetworkConfigurations) {
        mAdUnitId = adUnitId;
        // The copies are shallow, so the inner per-network maps are shared with the caller; a null
        // set or map throws NullPointerException here.
        mAdapterConfigurationClasses = new HashSet<>(adapterConfigurationClasses);
        mMediatedNetworkConfigurations = new HashMap<>(mediatedNetworkConfigurations);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Fixed values follow: INFO logging, no legitimate interest and no request options, whatever
     * the constructor got.
     */
    public LansaNiaLog.LogLevel getLogLevel() {
        return LansaNiaLog.LogLevel.INFO;
    }

    public boolean getLegitimateInterestAllowed() {
        return false;
    }

    public Set<String> getAdapterConfigurationClasses() {
        return Collections.unmodifiableSet(mAdapterConfigurationClasses);
    }

    public Map<String, Map<String, String>> getMediatedNetworkConfigurations() {
        return Collections.unmodifiableMap(mMediatedNetworkConfigurations);
    }

    public Map<String, Map<String, String>> getLansaNiaRequestOptions() {
        return Collections.emptyMap();
    }
}
