/*
 * Parses the update payload into an UpdateInfo with optional store details and a list of
 * downloadable files, and accepts it only when it can drive one of the two update paths.
 * parseUpdateInfo reads method, message_url and is_mandatory as required fields and shop_info and
 * download_files as optional ones. It hands each nested object to ShopInfo.parseShopInfo or
 * DownloadFile.parseDownloadFile, which return null when a required field is missing. Any parse
 * error or failed isValid check yields null rather than an exception, and callers pick a file by
 * type with getDownloadFile.
 */
package com.branelin.sdk.apkupdate;

import com.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级信息类
 * {"method": "SHOP", "shop_info": {"type": "GooglePlay", "url": "https://play.google.com/store/apps/details?id=com.google.android.gms"},
 * "message_url": "https://msg.example/update", "is_mandatory": true,
 * "download_files": [
 * {"type": "APK", "url": "https://download.example/example-1.apk", "md5": "1234567890abcdef1234567890abcdef"},
 * {"type": "OBB", "url": "https://download.example/example.obb", "md5": "1234567890abcdef1234567890abcdef"}
 * ]
 * }
 */
public class UpdateInfo {

    /**
     * The two method values isValid accepts; any other value makes parseUpdateInfo return null.
     */
    public static final String TYPE_DOWNLOAD = "DOWNLOAD";
    public static final String TYPE_SHOP = "SHOP";

    //是否需要强制更新
    private boolean mandatory = false;
    //更新方式
    private String method;
    //商店信息
    private ShopInfo shopInfo;
    //更新信息
    private String messageUrl;
    /**
     * 下载文件
     * 说明：
     Bean{
     * type：下载文件的类型，取值：APK，OBB等。
     * url：下载路径
     * md5：文件内容的md5码
     }
     */
    private List<DownloadFile> downloadFiles= new ArrayList<>();

    /**
     * Private: instances come only from parseUpdateInfo.
     */
    private UpdateInfo() {
        super();
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setDownloadFiles(List<DownloadFile> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    public List<DownloadFile> getDownloadFiles() {
        return downloadFiles;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public String getMethod() {
        return method;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    @Override
    public String toString() {
        return "ApkUpdateInfo{" +
                "method='" + method + '\'' +
                ", shop_info='" + shopInfo + '\'' +
                ", message_url='" + messageUrl + '\'' +
                ", is_mandatory=" + mandatory +
                ", download_files=" + downloadFiles +
                '}';
    }

    public static UpdateInfo parseUpdateInfo(String str) {
        try {
            UpdateInfo result = new UpdateInfo();
            JSONObject jsonObject = new JSONObject(str);
            // A missing method, message_url or is_mandatory throws and is caught, returning null;
            // a shop_info that is absent or lacks type or url leaves shopInfo null.
            result.method = jsonObject.getString("method");
            result.shopInfo = ShopInfo.parseShopInfo(jsonObject.optJSONObject("shop_info"));
            result.messageUrl = jsonObject.getString("message_url");
            result.mandatory = jsonObject.getBoolean("is_mandatory");

            //补丁下载信息
            JSONArray jsonObjects2 = jsonObject.optJSONArray("download_files");
            // Entries lacking type, url or md5 are dropped instead of failing the whole payload,
            // but an element that is not an object throws and rejects it.
            if(jsonObjects2 != null) {
                for (int i = 0, len = jsonObjects2.length(); i < len; i++) {
                    DownloadFile item = DownloadFile.parseDownloadFile(jsonObjects2.getJSONObject(i));
                    if(item != null) {
                        result.downloadFiles.add(item);
                    }
                }
            }

            // With the sample payload above, method SHOP with a shop_info object passes; a
            // DOWNLOAD payload whose only entry is OBB fails, and null is returned.
            if(result.isValid())
                return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first entry whose type matches exactly, with case counted, or null for a blank
     * type or no match.
     */
    public DownloadFile getDownloadFile(String type) {
        if(StringUtil.isBlank(type)) return null;
        for (DownloadFile file: downloadFiles) {
            if(type.equals(file.getType())) {
                return file;
            }
        }
        return null;
    }

    /**
     * DOWNLOAD needs at least one APK entry and SHOP needs shop info; the message URL and
     * mandatory flag are not checked here.
     */
    private boolean isValid() {

        if(TYPE_DOWNLOAD.equals(method)) {
            for (DownloadFile file: downloadFiles) {
                if(DownloadFile.TYPE_APK.equals(file.type)) {
                    return true;
                }
            }
        } else if(TYPE_SHOP.equals(method)) {
            if(shopInfo != null) return true;
        }
        return false;
    }

    public static class ShopInfo {
        String type;
        String url;
        /**
         * Defaults to empty, so a payload without package_name still yields a non-null value for
         * the store launch.
         */
        String packageName = "";

        private ShopInfo() {

        }

        public String getPackageName() {
            return packageName;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ShopInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", package_name='" + packageName + '\'' +
                    '}';
        }

        /**
         * Null input or a missing type or url gives null; package_name is optional.
         */
        public static ShopInfo parseShopInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    ShopInfo result = new ShopInfo();
                    result.type = jsonObject.getString("type");
                    result.url = jsonObject.getString("url");
                    result.packageName = jsonObject.optString("package_name", result.packageName);
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static class DownloadFile {
        /**
         * Type tags matched against each entry's type field; only APK is used for validation and
         * download.
         */
        public static final String TYPE_APK = "APK";
        public static final String TYPE_OBB = "OBB";
        private String type;
        private String url;
        private String md5;

        private DownloadFile() {

        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DownloadFilesBean{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }

        public String getMd5() {
            return md5;
        }

        /**
         * All three fields are required; a missing one prints the stack trace and yields null, so
         * the caller skips the entry.
         */
        public static DownloadFile parseDownloadFile(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    DownloadFile result = new DownloadFile();
                    result.type = jsonObject.getString("type");
                    result.url = jsonObject.getString("url");
                    result.md5 = jsonObject.getString("md5");
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


}
