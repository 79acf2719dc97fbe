// Stand-in for the "com.appsflyer" publish SDK's log switch (not the AppsFlyer attribution API).
package com.appsflyer;

public class LogTools {
    static boolean debug;

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }
}
