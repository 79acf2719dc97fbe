/*
 * Turns the shared debug flag in logging.LogSettings on or off.
 */
package com.ads;

public class AdLogConfig {
    public static void setDebugLog(boolean debug) {
        logging.LogSettings.DEBUG = debug;
    }
}
