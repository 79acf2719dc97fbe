/*
 * Holds an app's name, version code and package name, set only in the constructor and read back
 * through getters, with no setters to change them.
 */
package app.info;

public class AppInfo {
    private String appName;
    private int versionCode;
    private String packageName;

    public AppInfo(String appName, int versionCode, String packageName) {
        this.appName = appName;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
