/*
 * Process-wide mutable flags with their starting values: UID is empty; splash, ads, auto update
 * and network availability start on; debug, test, resumed, director and Cocos readiness start off.
 */
package app.settings;

public class AppState {
    public static String UID = "";
    public static boolean showSplash = true;
    public static boolean showAds = true;
    public static boolean autoUpdate = true;
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean isResumed = false;
    public static boolean networkAvailable = true;
    public static boolean directorInitialized = false;
    public static boolean cocosReady = false;
}
