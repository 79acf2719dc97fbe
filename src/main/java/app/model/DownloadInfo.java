/*
 * Gson-mapped description of a download: an enabled flag, host, path, file name, MD5 value and
 * url, each with a plain getter and setter. enabled is false and the strings are null until set or
 * parsed. toString emits JSON through JsonModel.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo extends JsonModel {

    @SerializedName("")
    private boolean enabled;

    @SerializedName("")
    private String host;

    @SerializedName("")
    private String path;

    @SerializedName("")
    private String fileName;

    @SerializedName("")
    private String md5;

    @SerializedName("")
    private String url;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
