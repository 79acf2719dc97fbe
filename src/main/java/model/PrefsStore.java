package model;

/**
 * Update target sent by the game: the package to open and an optional download or store page.
 */
public class PrefsStore {

    private String packageName;

    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
