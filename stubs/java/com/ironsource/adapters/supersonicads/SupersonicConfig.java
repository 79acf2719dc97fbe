// Stand-in for IronSource's SupersonicConfig (offer-wall settings).
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    /**
     * Only stored here; in IronSource this turns on client-side offer-wall credit callbacks.
     */
    public void setClientSideCallbacks(boolean enabled) {
        clientSideCallbacks = enabled;
    }
}
