// Stand-in for the carrier one-click number auth SDK (com.mobile.auth.gatewayauth): its logger.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }
}
