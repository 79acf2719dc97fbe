/*
 * Reads the SDK configuration, a JSON object in an assets file, once per process and answers key
 * lookups from it. loadConfig caches the parsed object in a static field under double-checked
 * locking. Any read or parse failure caches an empty object, so later lookups return empty values
 * or defaults without retrying the file. Built on this are typed getters, a check for the three
 * required keys, and small maps of publisher, game and SDK version info. The distributor is first
 * asked of an optional market SDK by reflection and comes from the config only as a fallback.
 */
package app.sdkinfo;

import android.content.Context;

import com.base.util.LogUtil;
import com.base.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {

    static final String CONFIG_FILE = "sdkinfo.res";

    /**
     * Each constant's toString gives the JSON key it reads, e.g. KEY_GAMEID reads "game_id".
     * Constant names and keys don't always match, so go by the string.
     */
    public enum SdkInfoKey {

        // 必须配置项


        // game_id
        KEY_GAMEID("game_id"),
        // 分发商 publisher
        KEY_PUBLISHER("publisher"),
        // 渠道，新版分发商 distributor
        KEY_DISTRIBUTOR("distributor"),


        // rewardvideo
        // 今日头条appkey
        KEY_TOUTIAO_MOBILE_APPID("toutiao_mobile_appid"),
        KEY_TOUTIAO_CHANNEL("toutiao_channel"),
        KEY_TOUTIAO_APPNAME("toutiao_appname"),

        // payment
        KEY_OPPO_APPAPPSECRET("oppo_app_secret"),
        KEY_VIVO_APPID("vivo_appid"),

        // login
        KEY_GOOGLE_PLAY_GAMES_CLIENT_ID("google_play_games_client_id"),
        KEY_GOOGLE_PLAY_PUBLIC_KEY("google_play_public_key"),

        KEY_BUGLY_APPID("bugly_app_id"),

        KEY_APPSFLYER_KEY("appsflyer_dev_key"),
        KEY_AF_COLLECT_ANDROID_ID("af_collect_android_id"),
        KEY_DISABLE_LOGIN("disable_login"),
        KEY_DISABLE_PURCHASE("disable_purchase"),
        KEY_ENABLE_START_PUSH("enable_start_push"),
        KEY_AF_OUT_OF_STORE("af_out_of_store"),
        KEY_ENABLE_CUSTOM_ACTIVITY("none_custom_activity"),//目前customActivity的唤起需要游戏配置
        KEY_LOG_SDK_EVENT("log_sdk_event"),

        // extends
        KEY_WECHAT_APPID("wechat_appid"),//微信登录appId
        KEY_FACEBOOK_APPID("facebook_appid"),

        // 主动暴露给外部的
        KEY_ENABLE_HUAWEI_CHANNEL("enable_huawei_channel"),
        KEY_MI_APPID("xiaomi_appid"),
        KEY_MI_APPKEY("xiaomi_appkey"),
        KEY_OPPO_APPKEY("oppo_appkey"),
        KEY_OPPO_APPSECRET("oppo_appsecret"),

        KEY_ADS_HOST("ads_host"),
        KEY_SDK_HOST("sdk_host"),
        KEY_CRM_HOST("crm_host"),
        KEY_ANALYZE_HOST("analyze_host"),
        KEY_ANALYZE_FLOW("analyze_flow"),
        KEY_ENABLE_AF("enable_af"),
        //客户端专用的阿里mobile_atauth key
        KEY_MOBILE_ATAUTH("mobile_atauth_key")


        ;
        private String value;

        SdkInfoKey(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Null until the first load, then shared by every lookup for the life of the process.
     */
    private static JSONObject configJson;
    /**
     * A missing key gives optString's empty string, not null.
     */
    public static String getString(SdkInfoKey key, Context context) {
        JSONObject config = loadConfig(context);
        if (config == null) {
            return null;
        }
        return config.optString(key.toString());
    }

    /**
     * Falls back to defaultValue whenever StringUtil judges the looked-up value blank, which
     * covers a key missing from the file.
     */
    public static String getStringOrDefault(SdkInfoKey key, Context context,String defaultValue){
        String value = getString(key,context);
        return StringUtil.isBlank(value) ? defaultValue : value;
    }

    /**
     * Per org.json, optBoolean also accepts the strings "true" or "false" in any case. A missing
     * key, or any other value, gives defaultValue.
     */
    public static boolean getBoolean(SdkInfoKey key,boolean defaultValue,Context context) {
        try{
            JSONObject config = loadConfig(context);
            if (config == null) {
                return defaultValue;
            }
            return config.optBoolean(key.toString(),defaultValue);
        }catch (Exception e){
        }
        return defaultValue;
    }

    private static JSONObject loadConfig(Context context) {
        // This fast path skips the lock once loading is done. The second check inside the lock
        // stops a waiting thread from reading the file again.
        if(configJson!=null){
            return configJson;
        }
        synchronized (SdkInfo.class) {
            if(configJson!=null){
                return configJson;
            }
            LogUtil.e("testLoggetPropertyContent");
            BufferedReader in = null;
            InputStreamReader reader = null;
            InputStream inputStream = null;
            StringBuilder builder = new StringBuilder();
            String configFile = null;
            try {

                try{
                    // The exact file name is tried first. A failure here is swallowed so the
                    // prefix search below can run.
                    inputStream = context.getAssets().open("sdkinfo.res");
                }catch (Throwable e){
                }

                // The fallback takes the first root asset whose name starts with sdkinfo.res. If
                // none exists, the exception lands in the catch below, which caches an empty
                // config.
                if(inputStream == null){
                    context.getAssets().list("");
                    for (String file : context.getAssets().list("")) {
                        if(file.startsWith("sdkinfo.res")){
                            configFile = file;
                            break;
                        }
                    }
                    if(configFile == null){
                        LogUtil.e("djtest not found configFile");
                        throw new Exception("not found configFile");
                    }
                    inputStream = context.getAssets().open(configFile);
                }

                reader = new InputStreamReader(inputStream);
                in = new BufferedReader(reader);
                String string = "";

                // Lines are joined without separators, which leaves the parse unchanged because
                // line breaks are only whitespace between JSON tokens.
                while (( string = in.readLine() ) != null) {
                    builder.append(string);
                }
                String configJsonStr = builder.toString();
                configJson = new JSONObject(configJsonStr);
                LogUtil.e("testLoggetPropertyContent finish:"+configJsonStr);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // An unreadable or malformed file caches an empty object, so every key then reads
                // as missing and the file is never read again.
                configJson = new JSONObject();
            } finally {
                try {
                    // Closing the BufferedReader also closes the wrapped reader and stream. The
                    // stream is closed on its own only when the reader was never built.
                    if (in != null) {
                        in.close();
                    } else if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return configJson;
    }


    public static JSONObject getSdkInfoJson(Context context) {
        return new JSONObject(getPublisherInfo(context));
    }

    /**
     * Uses the config distributor directly, unlike getGameInfoJson, which prefers the market SDK
     * channel.
     */
    public static Map<String,Object> getPublisherInfo(Context context){
        Map<String, Object> map = new HashMap<>();
        map.put("publisher",getString(SdkInfoKey.KEY_PUBLISHER,context));
        map.put("distributor",getString(SdkInfoKey.KEY_DISTRIBUTOR,context));
        return map;
    }

    public static JSONObject getGameInfoJson(Context context){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id",getString(SdkInfoKey.KEY_GAMEID,context));
            jsonObject.put("publisher", getString(SdkInfoKey.KEY_PUBLISHER, context));
            jsonObject.put("distributor",getDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * A null context counts as complete and skips the checks. Otherwise game id, publisher and
     * distributor must all be non-blank in the config.
     */
    public static boolean isConfigComplete(Context context){
        if(context == null){
            return true;
        }
        if(StringUtil.isBlank(getString(SdkInfoKey.KEY_GAMEID,context))){
            return false;
        }
        if(StringUtil.isBlank(getString(SdkInfoKey.KEY_PUBLISHER,context))){
            return false;
        }

        if(StringUtil.isBlank(getString(SdkInfoKey.KEY_DISTRIBUTOR,context))){
            return false;
        }
        return true;
    }



    /**
     * Always returns a one-element array holding the SDK name and version map.
     */
    public static JSONArray getSdkModules(){
        JSONArray sdks = new JSONArray();

        Map<String, Object> map = getSdkVersionInfo();
        sdks.put(new JSONObject(map));
        return sdks;
    }
    private static String distributorCache;
    /**
     * A non-null result is cached and then returned for every context. The market SDK class is
     * looked up by name, and getChannel is invoked on its getInstance result. If the class or a
     * method is missing, or the call throws, the config distributor is used instead.
     */
    public static String getDistributor(Context context){
        if(distributorCache!=null){
            return distributorCache;
        }
        try{
            Class<?> aClass = Class.forName("com.branelin.market.BranelinMarketSDK");
            Method method = aClass.getDeclaredMethod("getInstance");
            Method getChannel = aClass.getMethod("getChannel",Context.class);
            distributorCache = (String) getChannel.invoke(method.invoke(null), context);
        }catch (Exception e){
            LogUtil.e("No integrated BranelinMarketSDK:"+e);
            e.printStackTrace();
            distributorCache = getString(SdkInfoKey.KEY_DISTRIBUTOR,context);
        }
        LogUtil.i("final distributor:"+distributorCache);
        return distributorCache;
    }

    public static Map<String,Object> getSdkVersionInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", 1);
        return map;
    }


}
