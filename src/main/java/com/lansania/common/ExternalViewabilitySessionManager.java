package com.lansania.common;

/**
 * Third-party viewability vendors; a disabled vendor is not tracked.
 */
public class ExternalViewabilitySessionManager {
    public enum ViewabilityVendor {
        AVID, MOAT, ALL;

        private boolean mDisabled;

        public void disable() {
            mDisabled = true;
        }
    }
}
