/*
 * Collects ad lifecycle events and sends each one as a parameter map to either a host-supplied
 * listener or JMData.onEvent. All state lives in static fields shared by every caller: the SDK
 * context and ids, and per-ad-unit maps for load start time, request uuid, waterfall count,
 * play-finished flag and adapter errors. A load starts with reportStartLoadAd, which resets the
 * per-unit entries. reportDeliverResponse and deliverAdapterError then add to them, and the
 * success, failure, click, play and close reports read them back. fetchAbSetting loads the remote
 * config, or falls back to a kept or local one, and then calls initSdk.
 */
package com.galvono;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.base.device.FingerInfo;
import com.base.log.JMData;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Json;
import com.lansania.mobileads.LansaNiaError;
import com.lansania.network.AdResponse;
import com.lansania.network.Networking;
import com.lansania.volley.Response;
import com.lansania.volley.VolleyError;
import com.lansania.volley.toolbox.JsonObjectRequest;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEventTracker {

    /**
     * Last value built by buildAdInfo; it is returned unchanged when buildAdInfo gets a null
     * response.
     */
    private static BranelinAdInfo lastAdInfo;
    public static String logTag = "LManager";
    public static String appVersion = "1";
    public static Boolean initialized = false;
    public static String puid = "";
    public static String uid = "";
    /**
     * Sent as "SdkVersion" in every map built by getBaseParams.
     */
    public static String sdkVersion = "2.11.9";
    public static String channel;
    public static String packageName;
    /**
     * Only ever set to true, so reportBatchLoadFinish sends its event at most once per process.
     */
    private static boolean batchLoadFinished = false;
    /**
     * Held weakly so the tracker does not keep the Context alive; getContext returns null once it
     * has been collected.
     */
    public static WeakReference<Context> contextRef;
    /**
     * Chooses the event path in sendEvent: true routes to eventListener, false to JMData.onEvent.
     */
    public static boolean customEventEnabled;
    /**
     * Gates logInfo and logError only; direct Log.i/Log.e calls elsewhere always print.
     */
    public static boolean logEnabled;

    public static void initSdk(Context cxt,String puid,String channel){
        // Runs first so the context, channel and puid are stored before the ad manager starts and
        // reads them.
        setUpBaseParams(cxt,puid,channel);//设置上下文，获取base参数
        AdEventTracker.initAdManager(cxt);//初始化内部逻辑
    }

    /**
     * Falls back to "1" when the package lookup throws NameNotFoundException, so callers always
     * get a non-null string.
     */
    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String verCode = "1";
        try {
            verCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static JSONArray getAdapterErrors(String uuid){
        try{
            // An unknown uuid yields a new empty array, while a known one yields the stored
            // JSONArray instance that addAdapterError keeps appending to.
            if(adapterErrors!=null){
                if(adapterErrors.containsKey(uuid)){
                    return adapterErrors.get(uuid);
                }else return new JSONArray();
            }else return new JSONArray();
        }catch (Exception e){
            Log.e(logTag,"getAdapterErrString---ERROR");
            e.printStackTrace();
            return new JSONArray();
        }

    }


    public static void logError(String msg){
        try{
            if(logEnabled){
                Log.e(logTag,msg);
            }
        }catch (Exception e){e.printStackTrace();}
    }


    //根据适配器类名判断广告网络
    public static String getNetworkNameFromClass(String cam){
        // Checks run in the order written and the first substring found wins. For example,
        // "com.x.mobileads.FacebookInterstitial" lower-cases to a string containing "facebook" and
        // returns "facebook". A name holding both "unity" and "ks" returns "unity" because the
        // unity check comes first. A match counts only when indexOf is above 0, so a substring
        // found at the very start is not a hit.
        String lower = cam.toLowerCase();
        if(lower.indexOf("ironsource")>0)return "ironsource";
        if(lower.indexOf("facebook")>0)return "facebook";
        if(lower.indexOf("googleplayservices")>0)return "admob";
        if(lower.indexOf("vungle")>0)return "vungle";
        if(lower.indexOf("applovin")>0)return "applovin";
        if(lower.indexOf("adcolony")>0)return "adcolony";
        if(lower.indexOf("chuanshanjia")>0)return "toutiao";
        if(lower.indexOf("unity")>0)return "unity";
        if(lower.indexOf("mintegral")>0)return "mtg";
        if(lower.indexOf("xiaomi")>0)return "xiaomi";
        if(lower.indexOf("gdt")>0)return "gdt";
        if(lower.indexOf("baidu")>0)return "baidu";
        if(lower.indexOf("tiktok")>0)return "tiktok";
        if(lower.indexOf("fyber")>0)return "fyber";
        // This test uses the original-case name, unlike the checks above, so the capitalised class
        // names must match exactly.
        if( (cam.indexOf("LansaNiaRewardedVideo")>0 || cam.indexOf("LansaNiaInterstitial")>0 ))
            return "jmopub";
        if((lower.indexOf("ks")>0))return "ks";
        if((lower.indexOf("amazon")>0))return "amazon";
        // Returned when no substring matched.
        return "unknow";
    }
    private static void putIfNotEmpty(String key,String val,Map hM){
        // Skips the put when key or value is null or empty, so absent values leave no key in the
        // map.
        if(key!=null&&val!=null){if(key.length()>0&&val.length()>0){hM.put(key,val);}}
    }
    public static void setUpBaseParams(Context c,String p,String chan){
        try {
        // appVersion becomes the versionName; if the lookup throws, the previous value (initially
        // "1") is kept.
        appVersion = c.getPackageManager().getPackageInfo((c).getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getVersionCode(c);
        Log.i(logTag,"setUpBaseParams-puid:"+p);
        if(c == null){
            logError("setUpBaseParams-mContext:is null");
        }else{
            contextRef = new WeakReference<Context>(c);
            logInfo("setUpBaseParams-mContext:not null");
        }
       // channel is replaced on every call, even with null, while puid below changes only when a
       // non-empty value is given.
       channel = chan;
        if(p!=null){if(p.length()>0)puid = p;}
        packageName = c.getPackageName();
    }
    public static boolean isCustomEventEnabled(){return customEventEnabled;}
    /**
     * initialized is set before AdMasterManager.init runs, so a later call does nothing even if
     * that init threw.
     */
    public static void initAdManager(Context c){
        if(initialized==false){
            initialized = true;
            try{
                AdMasterManager.init(c);//广告管理
            }catch (Exception e){
                logError("classJDAdManager init error");
                e.printStackTrace();
            }
        }
    }
    //从url中截取param%3D与%26之间的值
    public static String extractParam(String url,String param){
        // Returns null for a null or empty url or when no match is found. param is placed into the
        // regex unescaped, so regex characters in it take their regex meaning.
        String hit = null;
        if(url!=null){if(url.length()>0) {
            // The lazy group stops at the first "%26" after the value, i.e. the URL-encoded "="
            // ... "&" pair around one query value.
            Pattern regex = Pattern.compile(param+"%3D(.*?)%26");
            Matcher matcher = regex.matcher(url);
            if (matcher.find()) {
                hit = matcher.group(0);
                // group(0) is the whole match, so the name plus "%3D" (3 chars) is cut from the
                // front and "%26" (3 chars) from the end. Example: param "bid_price" in
                // "...bid_price%3D1.25%26..." gives the match "bid_price%3D1.25%26" and
                // substring(12, 16) = "1.25".
                hit = hit.substring(param.length()+3,hit.length()-3);
            }
        }}
        return hit;
    }

    public static void setPuid(String p){
        // Unlike setUid, this stores null or empty values as given.
        puid = p;
    }
    public static void setUid(String u){
        if(u!=null){if(u.length()>0)uid = u;}
    }
    public static Context getContext(){
        if(contextRef!=null)return contextRef.get(); else return null;
    }
    public static String getSdkVersion(){return sdkVersion;}
    /**
     * Incremented by each reportStartLoadAd and reported as adunitNumber by reportBatchLoadFinish;
     * nothing in this class resets it.
     */
    public static long loadCount = 0;
    public static Map<String,Object> buildAdParams(String adunitId, String entrance){
        // getBaseParams returns a new map on each call, so adding unit-specific keys here does not
        // affect other events.
        Map hM = getBaseParams();
        if(adunitId!=null)if(adunitId.length()>0)hM.put("adUnitId",adunitId);
        if(entrance!=null)if(entrance.length()>0)hM.put("adType",entrance);
        return hM;
    }
    public static Map<String,Object> getBaseParams(){
        // A raw HashMap so callers can put String, Long, Integer, Boolean or Map values alongside
        // the strings.
        Map hM = new HashMap();
        hM.put("SdkVersion", sdkVersion);
        hM.put("os","ANDROID");
        hM.put("version",appVersion);
        // The rule, road and model names come from AdMasterManager's static state and are included
        // only when non-null.
        if(AdMasterManager.ruleName!=null){hM.put("ruleName",AdMasterManager.ruleName);}
        if(AdMasterManager.roadName!=null){hM.put("roadName",AdMasterManager.roadName);}
        if(AdMasterManager.adModelName!=null){hM.put("adModelName",AdMasterManager.adModelName);}
        if((uid!=null)){
            if(uid.length()!=0){
                hM.put("uid",uid);
            }
        }
        return hM;
    }
    public static void sendEvent(String id, Map params){
        try{
            if(isCustomEventEnabled()){
                // In custom mode, a null listener means the event is silently dropped rather than
                // falling back to JMData.
                if(eventListener!=null)eventListener.onEvent(id,params);
            }else{
                JMData.onEvent(id,params);
            }
        }catch (Exception e){
            logError("LManager sendEvent Error");
            e.printStackTrace();
        }
    }
    public static void logInfo(String msg){
        try{
            if(logEnabled){
                Log.i(logTag,msg);
            }
        }catch (Exception e){e.printStackTrace();}
    }
    //按行打印,单行超过4000字符时分段打印
    public static void logLong(String msg){
        // Each newline-separated line is printed separately, and lines longer than 4000 chars are
        // printed in 4000-char pieces. Example: a single 9000-char line prints [0,4000),
        // [4000,8000), [8000,9000), then i becomes 9001 and the loop ends. For "ab\ncd" it prints
        // "ab", skips the newline at index 2, then prints "cd". Output goes through logInfo, so
        // nothing prints unless logEnabled is true.
        try{
            int max_str_length = 4000;
            int length = msg.length();
            int i = 0;
            while(i<length){
                int lineEnd = msg.indexOf('\n',i);
                if(lineEnd==-1){lineEnd = length;}
                while(true){
                    int end = Math.min(lineEnd,i+max_str_length);
                    logInfo(msg.substring(i,end));//不换行打印
                    if(end>=lineEnd){
                        // Steps past the newline character so the next pass starts on the
                        // following line.
                        i = end+1;
                        break;
                    }
                    // The line is not finished yet; continue with the next 4000-char piece from
                    // the same line.
                    i = end;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    public static void reportInit(){
        try{
            Log.i(logTag,"LansaniaInit");
            Map hM = getBaseParams();
            sendEvent(DefaultAdapterClasses.RHub("myhubInit"),hM);
        }catch (Exception e){Log.i(logTag,"LansaniaInit===ERR");}
    }
    public static void reportInitSucc(){
        try{
            Map hM = getBaseParams();
            // FingerInfo is read here only for the log line; if it throws, the catch below skips
            // the event as well.
            Log.i(logTag,"LansaniaInitSucc===idfa:"+FingerInfo.getFinger(getContext()).getIdfa());
            sendEvent(DefaultAdapterClasses.RHub("myhubInitSucc"),hM);
        }catch (Exception e){Log.i(logTag,"LansaniaInitSucc===ERR");}
    }
    public static String getNetworkRequestUuid(String adUnitId){
        try{
            // Returns null when no uuid was stored for the unit, and "" only if the lookup itself
            // throws.
            if(networkRequestUuids==null)networkRequestUuids = new HashMap<>();
            return networkRequestUuids.get(adUnitId);
        }catch (Exception e){
            Log.e(logTag,"getCurrentNetworkRequestUUid--Error");
            e.printStackTrace();
            return "";
        }
    }

    public static void setNetworkRequestUuid(String adUnitId, String reqUuid) {
        if (networkRequestUuids == null) networkRequestUuids = new HashMap<>();
        // Overwrites the previous uuid for the unit, so only the most recent load of each ad unit
        // is tracked.
        networkRequestUuids.put(adUnitId, reqUuid);
    }

    public static void recordLoadStart(String adunit){
        if(loadStartTimes==null)loadStartTimes = new HashMap<>();
    // Read by getLoadingTime to compute the load duration reported on success or failure.
    loadStartTimes.put(adunit, System.currentTimeMillis());
    }

    public static Long getLoadingTime(String adunit){
        try{
            Long now = System.currentTimeMillis();
            // If no start was recorded, start is null and unboxing it throws, which the catch
            // turns into 0.
            Long start = loadStartTimes.get(adunit);
            return now-start;
        }catch (Exception e){return 0L;}
    }

    public static void putExtra(String key,String val){
        if(extras==null){extras=new HashMap<String,String>();}
        extras.put(key,val);
    }
    /**
     * Maps ad unit id to the ad type passed at load start.
     */
    public static HashMap<String,String> extras = new HashMap<String, String>();
    static HashMap<String, String> networkRequestUuids = new HashMap<>();
    static HashMap<String, Long> loadStartTimes = new HashMap<>();
    /**
     * Receives events only when customEventEnabled is true; see sendEvent.
     */
    public static LansaNia.AdsEventInterface eventListener = null;


    public static void reportStartLoadAd(String adType,String adunitId, String uuid){
        try{
            // Marks the unit as loading before anything else. If this throws and logging succeeds,
            // the rest of the method still runs.
            AdMasterManager.modifyAdStatusWithoutCode(adunitId,AdStatus.AD_STATUS_LOAD_ING,"");
        }catch (Exception e){
            try {
                logError("LansaniaStartLoadAd---ModifyAdsQueue---err---video");
            }catch (Exception ex){
                Log.i(logTag,"LansaniaStartLoadAd===ERR");
                return;
            }

        }
        try{
            // Resets every per-unit value that later reports read, so a new load never inherits
            // the previous load's timing, waterfall depth, finish flag or uuid.
            putExtra(adunitId,adType);
            recordLoadStart(adunitId);
            resetWaterfallCount(adunitId);
            setPlayFinished(adunitId, false);
            setNetworkRequestUuid(adunitId, uuid);

            Map hM = buildAdParams(adunitId,adType);
            // The caller's uuid becomes adLoadingId, and success, failure and adapter-error
            // tracking later look it up through getNetworkRequestUuid.
            putIfNotEmpty("adLoadingId",uuid,hM);
            loadCount+=1;
            sendEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), hM);
            Log.i(logTag, String.format("LansaniaStartLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:",
                    adType, adunitId, uuid));
        } catch (Exception e) {
            Log.i(logTag, "LansaniaStartLoadAd===ERR");
            return;
        }
    }
    public static void addAdapterError(String uuid,JSONObject err){
        try{
            // Errors are grouped by request uuid rather than ad unit, so errors from an earlier
            // load of the same unit stay under the old uuid.
            if(adapterErrors==null)adapterErrors = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            if(adapterErrors.containsKey(uuid)){
                jsonArray = adapterErrors.get(uuid);
            }
            jsonArray.put(err);
            adapterErrors.put(uuid, jsonArray);
        }catch (Exception e){Log.e(logTag,"addAdapterError---Error");}
    }

    public static void reportBatchLoadFinish(){
        try{

            if(batchLoadFinished) return;
            long endTime = System.currentTimeMillis();
            Map hM = getBaseParams();
            // Measured from AdMasterManager.lastRefreshTime, not from any single
            // reportStartLoadAd, so it spans the whole batch.
            long loadingTime =  endTime-AdMasterManager.lastRefreshTime;
            hM.put("loadingTime", loadingTime); //单次批量加载耗时
            hM.put("adunitNumber", loadCount); //加载广告个数
            sendEvent(DefaultAdapterClasses.RHub("myhubBatchLoadFinish"),hM);
            // Set only after sendEvent returns; if anything above throws, the flag stays false and
            // a later call can retry.
            batchLoadFinished = true;
            Log.e(logTag, "LansaniaBatchLoadFinish----------totalLoad:" + loadCount + "-----loadingTime:" + loadingTime);
        }catch (Exception e){Log.i(logTag,"LansaniaBatchLoadFinish===ERR");}
    }
    public static void reportSuccLoadAd(String adType,String adUnitId,AdResponse mAdResponse){
        try {
            // A null response is treated as a failed load: the status becomes LOAD_FAIL (when the
            // id is non-empty) and no success event is sent.
            if (mAdResponse == null) {
                Log.e(logTag, "LansaniaSuccLoadAd------------adUnit:" + adUnitId + "----mAdResponse is null");
                if(adUnitId!=null)if(adUnitId.length()!=0){AdMasterManager.modifyAdStatusWithoutCode(adUnitId, AdStatus.AD_STATUS_LOAD_FAIL, "");}
                return;
            }
        } catch (Exception e) {
            Log.e(logTag, "LansaniaSuccLoadAd===ERR");
            return;
        }
        try{
            // Stores the resolved placement id with the success status so later lookups on this
            // unit can use it.
            AdMasterManager.modifyAdStatusWithoutCode(adUnitId,AdStatus.AD_STATUS_LOAD_SUCCESS, getPlacementId(mAdResponse));
        }catch (Exception e){try {
            logError("LansaniaSuccLoadAd---ModifyAdsQueue---err---video");
        }catch (Exception ex){Log.e(logTag,"LansaniaSuccLoadAd===ERR");return;}}
        try{
            // Both values come from state reset in reportStartLoadAd. Example: if three responses
            // were delivered for the unit before this success, waterfallLevel is 3.
            Long loadingTime = getLoadingTime(adUnitId);
            int waterfallLevel = getWaterfallCount(adUnitId);
            // Joins network and placement, e.g. network "facebook" with placement "123_456" gives
            // "facebook-123_456".
            String loadingSucc = getNetworkName(mAdResponse)+"-"+getPlacementId(mAdResponse);
            String loadingId = getNetworkRequestUuid(adUnitId);
            Map hM = buildAdParams(adUnitId,adType);
            putIfNotEmpty("adLoadingId",loadingId,hM);
            hM.put("adSource",getNetworkName(mAdResponse));
            // Unlike the putIfNotEmpty just above, this always sets the key, so adLoadingId is
            // present even when null or empty.
            hM.put("adLoadingId",loadingId);
            hM.put("loadingTime",loadingTime);
            hM.put("waterfallLevel",waterfallLevel);
            hM.put("loadingSucc",loadingSucc);
            putServerExtras(mAdResponse, hM);
            try{hM.put("placementPrice",AdMasterManager.getAdPrice(adUnitId));}catch (Exception e){e.printStackTrace();}
            // Attaches the adapter errors gathered under this load's uuid; an empty array when
            // none were delivered.
            try{hM.put("adapterFailure",getAdapterErrors(loadingId));}catch (Exception e){e.printStackTrace();}
            try{if(adType.equals("reward")){hM.put("adapterFailure",getAdapterErrors(loadingId));}}catch (Exception e){e.printStackTrace();}

            sendEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"),hM);
            Log.i(logTag,String.format("LansaniaSuccLoadAd adType:%-15s adSource:%-15s adUnitId:%-15s adLoadingId%-25s:",adType,getNetworkName(mAdResponse),adUnitId,loadingId));
        }catch (Exception e){Log.e(logTag,"LansaniaSuccLoadAd===ERR");}
    }
    private static void putServerExtras(AdResponse mAdResponse, Map<String,Object> hm){
        // The six creative fields below are copied only when the network name is "jmopub"; any
        // other network adds nothing.
        if(getNetworkName(mAdResponse).equals("jmopub")){
            try{
                putIfNotEmpty("encardId",mAdResponse.getServerExtras().get("encardId"),hm);
                putIfNotEmpty("endcardName",mAdResponse.getServerExtras().get("endcardName"),hm);
                putIfNotEmpty("videoId",mAdResponse.getServerExtras().get("videoId"),hm);
                putIfNotEmpty("videoName",mAdResponse.getServerExtras().get("videoName"),hm);
                putIfNotEmpty("campaignId",mAdResponse.getServerExtras().get("campaignId"),hm);
                putIfNotEmpty("campaignName",mAdResponse.getServerExtras().get("campaignName"),hm);
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * nw is sent unchanged as errorStep. The failure status is set before any event data is
     * gathered.
     */
    public static void reportFailLoadAd(String adType,String adUnitId, LansaNiaError e,int nw){
        try {
            AdMasterManager.modifyAdStatusWithoutCode(adUnitId, AdStatus.AD_STATUS_LOAD_FAIL, "");
        }catch (Exception x){try {
            logError("ModifyAdsQueue---err---video");
        }catch (Exception ex){Log.i(logTag,"LansaniaFailLoadAd===ERR");return;}}
        try{
            Long loadingTime = getLoadingTime(adUnitId);
            int waterfallLevel = getWaterfallCount(adUnitId);
            String loadingId = getNetworkRequestUuid(adUnitId);
            Map hM = buildAdParams(adUnitId,adType);
            putIfNotEmpty("adLoadingId",loadingId,hM);
            hM.put("adLoadingId",loadingId);
            hM.put("loadingTime", loadingTime);
            hM.put("waterfallLevel", waterfallLevel);

            // Each optional field has its own try so one failure (for example a null error, whose
            // toString throws) only drops that key.
            try{hM.put("reason", e.toString());}catch (Exception ex){ex.printStackTrace();}
            try{hM.put("errorStep", nw);}catch (Exception ex){ex.printStackTrace();}
            // Adapter errors are attached to failure events only for the "reward" ad type.
            try{if(adType.equals("reward")){hM.put("adapterFailure",getAdapterErrors(loadingId));}}catch (Exception ex){ex.printStackTrace();}

            sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"),hM);
            Log.i(logTag,String.format("LansaniaFailLoadAd adType:%-15s adUnitId:%-15s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s",adType,adUnitId,loadingId,loadingTime,e.toString()));
        }catch (Exception ex){Log.i(logTag,"LansaniaFailLoadAd===ERR");}
    }
    /**
     * Per-unit flag set true by reportFinishPlayAd, read and then reset to false by
     * reportClosePlayAd, and reset at each load start.
     */
    static HashMap<String,Boolean> playFinished = new  HashMap<>();

    public static void setPlayFinished(String adunitId,Boolean isFinish){
        if(playFinished==null)playFinished = new HashMap<>();
        playFinished.put(adunitId,isFinish);
    }
    public static Boolean isPlayFinished(String adunitId){
        Boolean isFinish = false;
        try{
            // For a unit with no entry, get returns null and that null is returned; the false
            // default survives only if the lookup throws.
            isFinish = playFinished.get(adunitId);
        }catch (Exception ex){}
        return isFinish;
    }

    public static void reportClickAd(String adType,String adUnitId,String entrance,AdResponse mAdResponse){
        try {
            // For rewarded ads, the caller's entrance is replaced by the unit type that
            // AdMasterManager reports for the id.
            if(adType.equals("reward")) {
                entrance = AdMasterManager.getAdUnitType(adUnitId);
            }
            try {
                AdMasterManager.modifyAdStatusWithoutCode(adUnitId,AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdResponse));
            }catch (Exception e){
                logError("LansaniaClickAd---err---video");
            }

            Map hM = buildAdParams(adUnitId,adType);
            String adSource = getNetworkName(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            // getMpPrice returns null, so putIfNotEmpty below never adds MpPrice.
            String MpPrice = getMpPrice(mAdResponse);
            // The three prices are parsed from the response's click-tracking URL; a missing URL or
            // parameter gives null and the key is skipped.
            String bidPrice = getClickTrackingParam(mAdResponse,"bid_price");
            String chargePrice = getClickTrackingParam(mAdResponse,"charge_price");
            String ascPrice = getClickTrackingParam(mAdResponse,"asc_price");

            putIfNotEmpty("bidPrice",bidPrice,hM);
            putIfNotEmpty("chargePrice",chargePrice,hM);
            putIfNotEmpty("ascPrice",ascPrice,hM);
            putIfNotEmpty("adSource",adSource,hM);
            putIfNotEmpty("MpPrice",MpPrice,hM);
            putIfNotEmpty("adPlacementId",adPlacementId,hM);
            putIfNotEmpty("AdEntrance",entrance,hM);
            putServerExtras(mAdResponse,hM);
            try{hM.put("placementPrice",AdMasterManager.getAdPrice(adUnitId));}catch (Exception e){logError("LansaniaClickAd--get place error");}
            sendEvent(DefaultAdapterClasses.RHub("myhubClickAd"),hM);
            Log.i(logTag,"LansaniaClickAd-------AdEntrance=="+entrance+"===adType:"+adType+"===adUnit:"+adUnitId+"===adSource:"+getNetworkName(mAdResponse)+"===chargePrice:"+chargePrice+"===adPlacementId:"+getPlacementId(mAdResponse));
        }catch (Exception e){Log.i(logTag,"LansaniaClickAd===ERR");}
    }

    public static void reportClosePlayAd(String adType, String adUnitId, String entrance, AdResponse mAdResponse){
        try {
            if(adType.equals("reward")){entrance = AdMasterManager.getAdUnitType(adUnitId);}
            try {
                AdMasterManager.modifyAdStatusWithoutCode(adUnitId,AdStatus.AD_STATUS_CLOSE_ADD, getPlacementId(mAdResponse));
            }catch (Exception e){
                logError("ModifyAdsQueue---err---video");
            }
            Map hM = buildAdParams(adUnitId,adType);
            String adSource = getNetworkName(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            String MpPrice = getMpPrice(mAdResponse);
            // Read before the reset at the end of this method, so it reflects whether a finish was
            // reported since the last load or close.
            Boolean isFinish = isPlayFinished(adUnitId);
            String bidPrice = getClickTrackingParam(mAdResponse,"bid_price");
            String chargePrice = getClickTrackingParam(mAdResponse,"charge_price");
            String ascPrice = getClickTrackingParam(mAdResponse,"asc_price");

            putIfNotEmpty("bidPrice",bidPrice,hM);
            putIfNotEmpty("chargePrice",chargePrice,hM);
            putIfNotEmpty("ascPrice",ascPrice,hM);
            putIfNotEmpty("adSource",adSource,hM);
            putIfNotEmpty("adPlacementId",adPlacementId,hM);
            putIfNotEmpty("AdEntrance",entrance,hM);
            putIfNotEmpty("MpPrice",MpPrice,hM);
            hM.put("isFinish",isFinish);
            putServerExtras(mAdResponse,hM);
            try{hM.put("placementPrice",AdMasterManager.getAdPrice(adUnitId));}catch (Exception e){logError("closePlayAd--get place error");}
            sendEvent(DefaultAdapterClasses.RHub("myhubClosePlayAd"),hM);
            Log.i(logTag,"LansaniaClosePlayAd-------AdEntrance=="+entrance+"===adType:"+adType+"===adUnit:"+adUnitId+"===adSource:"+getNetworkName(mAdResponse)+"===chargePrice:"+chargePrice+"===adPlacementId:"+getPlacementId(mAdResponse)+"===PlayFinish:"+isFinish);
            // Cleared after the event so the next show of this unit starts as not finished.
            setPlayFinished(adUnitId,false);
        }catch (Exception e){Log.i(logTag,"closePlayAd===ERR");}
    }

    public static void reportFinishPlayAd(String adType, String adunitId, String entrance, AdResponse mAdResponse){
        try {
            if(adType.equals("reward")){entrance = AdMasterManager.getAdUnitType(adunitId);}
            try {
                AdMasterManager.modifyAdStatusWithoutCode(adunitId,AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdResponse));
            }catch (Exception e){
                logError("ModifyAdsQueue---Error---onRewardedVideoCompleted");
            }
            // Set before the event so a following reportClosePlayAd reports isFinish true.
            setPlayFinished(adunitId,true);
            Map hM = buildAdParams(adunitId,adType);
            String MpPrice = getMpPrice(mAdResponse);
            String adSource = getNetworkName(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);

            String bidPrice = getClickTrackingParam(mAdResponse,"bid_price");
            String chargePrice = getClickTrackingParam(mAdResponse,"charge_price");
            String ascPrice = getClickTrackingParam(mAdResponse,"asc_price");

            putIfNotEmpty("bidPrice",bidPrice,hM);
            putIfNotEmpty("chargePrice",chargePrice,hM);
            putIfNotEmpty("ascPrice",ascPrice,hM);
            putIfNotEmpty("adSource",adSource,hM);
            putIfNotEmpty("adPlacementId",adPlacementId,hM);
            putIfNotEmpty("MpPrice",MpPrice,hM);
            putIfNotEmpty("AdEntrance", entrance, hM);
            putServerExtras(mAdResponse, hM);
            try{hM.put("placementPrice",AdMasterManager.getAdPrice(adunitId));}catch (Exception e){logError("LansaniaFinishPlayAd--get place error");}
            sendEvent(DefaultAdapterClasses.RHub("myhubFinishPlayAd"),hM);
            Log.i(logTag,"LansaniaFinishPlayAd-------AdEntrance=="+entrance+"===adType:"+adType+"===adUnit:"+adunitId+"===adSource:"+getNetworkName(mAdResponse)+"===chargePrice:"+chargePrice+"===adPlacementId:"+getPlacementId(mAdResponse));
        }catch (Exception e){Log.i(logTag,"LansaniaFinishPlayAd===ERR");}
    }
    public static void reportStartPlayAd(String adType, String adunitId,String entrance,AdResponse mAdResponse){
      // Keeps the entrance exactly as passed, since for rewarded ads entrance is overwritten below
      // and getCacheStatus needs the original value.
      String postAdSource = entrance;
        try {
            Map hM;
            if(adType.equals("reward")){entrance = AdMasterManager.getAdUnitType(adunitId);}

            hM = buildAdParams(adunitId,adType);
            String adSource = getNetworkName(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            String bidPrice = getClickTrackingParam(mAdResponse,"bid_price");
            String chargePrice = getClickTrackingParam(mAdResponse,"charge_price");
            String ascPrice = getClickTrackingParam(mAdResponse,"asc_price");

            putIfNotEmpty("adSource",adSource,hM);
            putIfNotEmpty("adPlacementId",adPlacementId,hM);
            putIfNotEmpty("bidPrice",bidPrice,hM);
            putIfNotEmpty("chargePrice",chargePrice,hM);
            putIfNotEmpty("ascPrice",ascPrice,hM);
            putIfNotEmpty("AdEntrance", entrance, hM);
            try{hM.put("placementPrice",AdMasterManager.getAdPrice(adunitId));}catch (Exception e){Log.e(logTag,"LansaniaStartPlayAd---ERROR");e.printStackTrace();}
            putServerExtras(mAdResponse,hM);
            try{
                Map cacheMap = AdMasterManager.getCacheStatus(adunitId, postAdSource, adType);
                // The whole cache-status map is nested as one value; a failure here only drops
                // cacheStatus and the event is still sent.
                hM.put("cacheStatus", cacheMap);
                for(Map.Entry<String,Object> entry:((Map<String, Object>) cacheMap).entrySet()){

                }
            } catch (Exception e){Log.e(logTag,"LansaniaStartPlayAd---ERROR");e.printStackTrace();}
            // The SHOWING status is set after the parameters are gathered and just before the
            // event is sent.
            try {AdMasterManager.modifyAdStatusWithoutCode(adunitId,AdStatus.AD_STATUS_SHOWING, getPlacementId(mAdResponse));}catch (Exception e){logError("onRewardedVideoStarted---err---video");}
                sendEvent(DefaultAdapterClasses.RHub("myhubStartPlayAd"),hM);
                Log.i(logTag,"LansaniaStartPlayAd-------AdEntrance=="+entrance+"===adType:"+adType+"===adUnit:"+adunitId+"===adSource:"+getNetworkName(mAdResponse)+"======adPlacementId:"+getPlacementId(mAdResponse)+"===chargePrice:"+chargePrice);
        } catch (Exception e) {Log.i(logTag,"LansaniaStartPlayAd===ERR");}
    }

    public static String getMpPrice(AdResponse mAd){return null;}
    public static String getClickTrackingParam(AdResponse mAd,String param){
        // Any exception, including a null response, gives null, so callers simply omit the price.
        try{return extractParam(mAd.getClickTrackingUrl(),param);}catch (Exception e){return null;}
    }

    public static HashMap<String, JSONArray> adapterErrors = new HashMap<>();
    /**
     * Stores the failure under the unit's current request uuid. When no uuid is recorded (no load
     * started), the error is only logged and then dropped.
     */
    public static void deliverAdapterError(String adUnitId, JSONObject mAdapterFailure){
        try{

            logError("deliverAdapterError___adunitId:"+adUnitId+"___mAdapterFailure:"+mAdapterFailure);
        }catch (Exception e){try { e.printStackTrace();     }catch (Exception ex){Log.i(logTag,"deliverResponse===ERR");return;}}
        try{
            String reqUuid = getNetworkRequestUuid(adUnitId);
            if(reqUuid!=null&&reqUuid.length()>0){addAdapterError(reqUuid, mAdapterFailure);}else Log.i(logTag,"deliverResponse===ERR---2,null uuid");
        }catch (Exception ex){Log.i(logTag,"deliverResponse===ERR");}

    }

    public static void reportDeliverResponse(AdResponse adResponse){
        try{
            logError("deliverResponse:"+adResponse.getNetworkType()+"__adunit id:"+adResponse.getAdUnitId());
        }catch (Exception e){try { e.printStackTrace();     }catch (Exception ex){Log.i(logTag,"deliverResponse===ERR");return;}}
        try{
            // Each delivered response raises the unit's waterfall count, which the next success or
            // failure report sends as waterfallLevel.
            addWaterfallCount(adResponse.getAdUnitId());
        }catch (Exception ex){Log.i(logTag,"deliverResponse===ERR");}

    }

    public static String getNetworkName(AdResponse mAdResponse){
        // Returns sentinel strings rather than null: "adnull" for a null response and "error" if
        // anything throws, such as a null network type.
        if(mAdResponse==null)return "adnull";

        try {
            String networkType = mAdResponse.getNetworkType();
            // Custom events are identified by class name: GooglePlayServices classes map to
            // "admob", the six listed Chuanshanjia classes map to "toutiao", and any other class
            // name is returned as-is.
            if (networkType.equals("custom_native")) {
                String aa = mAdResponse.getCustomEventClassName();
                if(aa!=null&&aa.length()>0){
                }else{return "null_custom_native";}
                if(aa.contains("mobileads.GooglePlayServices")){return "admob";}else if(
                        aa.equals("com.mopub.mobileads.ChuanshanjiaPicInterstitial")||aa.equals("com.mopub.mobileads.ChuanshanjiaInterstitial")||aa.equals("com.mopub.mobileads.ChuanshanjiaRewardedVideo")||
                                aa.equals("com.bytedance.ChuanshanjiaPicInterstitial")||aa.equals("com.bytedance.ChuanshanjiaInterstitial")||aa.equals("com.bytedance.ChuanshanjiaRewardedVideo"))
                {return "toutiao";}
                else {return aa;}
            }
            else if(networkType.equals("admob_native")){
                return "admob";
            }else if(networkType.equals("adcolony")){
                return "adcolony";
            }else if(networkType.equals("vungle")){
                return "vungle";
            }else if(networkType.equals("unity")){
                return "unity";
            }else if(networkType.equals("applovin_sdk")){
                return "applovin";
            }else if(networkType.equals("ironsource")){
                return "ironsource";
            }else if(networkType.equals("facebook")){
                return "facebook";
            }else if(networkType.equals("marketplace")){
                return "marketplace";
            }else if(networkType.equals("xiaomi")){
                return "xiaomi";
            }else if(networkType.equals("mtg")){
                return "mtg";
            }else if(networkType.equals("gdt")){
                return "gdt";
            }else if(networkType.equals("baidu")){
                return "baidu";
            }else if(networkType.equals("tiktok")){
                return "tiktok";
            }else if(networkType.equals("fyber")){
                return "fyber";
            }else if((networkType.equals("ks"))){
                return "ks";
            }else if((networkType.equals("amazon"))){
                return "amazon";
            }
            else{
                // Unlisted network types pass through unchanged.
                return mAdResponse.getNetworkType();
            }

        } catch (Exception e) {
            return "error";
        }
    }
    public static String getPlacementId(AdResponse mAdResponse){
        // The id is built from server-extra keys that differ by network name, as returned by
        // getNetworkName.
        if(mAdResponse==null)return "adnull";
        try{
            String nwName = getNetworkName(mAdResponse);
            // Stays "unknow" for admob responses whose class matches none of the four Google class
            // names below.
            String placementId="unknow";
            if (nwName.equals("jmopub")){
                placementId = mAdResponse.getServerExtras().get("placementId");
            }else if(nwName.equals("admob")){
                if(mAdResponse.getCustomEventClassName().contains("GooglePlayServicesRewardedVideo")||
                        mAdResponse.getCustomEventClassName().contains("GooglePlayServicesNative")){
                    placementId = mAdResponse.getServerExtras().get("adunit");
                }else if(mAdResponse.getCustomEventClassName().contains("GooglePlayServicesInterstitial")||
                        mAdResponse.getCustomEventClassName().contains("GooglePlayServicesBanner")){
                    placementId = mAdResponse.getServerExtras().get("adUnitID");
                }
            }else if(nwName.equals("toutiao")){
                placementId = mAdResponse.getServerExtras().get("codeid");
            }else if(nwName.equals("ironsource")){
                String placementIdTemp = mAdResponse.getServerExtras().get("applicationKey");
                String instanceId = mAdResponse.getServerExtras().get("instanceId");
                // Composite ids are joined with "-". Absent extras become the text "null", e.g.
                // key "k1" and no instanceId give "k1-null".
                placementId = placementIdTemp+"-"+instanceId;
            }else if(nwName.equals("facebook")){
                placementId = mAdResponse.getServerExtras().get("placement_id");
            }else if(nwName.equals("applovin")){
                placementId = mAdResponse.getServerExtras().get("zone_id");
            }else if(nwName.equals("adcolony")){
                String appIdTemp = mAdResponse.getServerExtras().get("appId");
                String zoneId = mAdResponse.getServerExtras().get("zoneId");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("vungle")){
                String appIdTemp = mAdResponse.getServerExtras().get("appId");
                String zoneId = mAdResponse.getServerExtras().get("pid");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("unity")){
                String appIdTemp = mAdResponse.getServerExtras().get("gameId");
                String zoneId = mAdResponse.getServerExtras().get("zoneId");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("xiaomi")){
                String appIdTemp = mAdResponse.getServerExtras().get("codeid");
                String zoneId = mAdResponse.getServerExtras().get("appid");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("mtg")){
                String appIdTemp = mAdResponse.getServerExtras().get("codeid");
                String zoneId = mAdResponse.getServerExtras().get("appid");
                // mtg and fyber put the app id first, unlike xiaomi, gdt and baidu which put the
                // code id first.
                placementId = zoneId+"-"+appIdTemp;
            }else if(nwName.equals("gdt")){
                String appIdTemp = mAdResponse.getServerExtras().get("codeid");
                String zoneId = mAdResponse.getServerExtras().get("appid");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("baidu")){
                String appIdTemp = mAdResponse.getServerExtras().get("codeid");
                String zoneId = mAdResponse.getServerExtras().get("appid");
                placementId = appIdTemp+"-"+zoneId;
            }else if(nwName.equals("tiktok")){
                placementId = mAdResponse.getServerExtras().get("codeid");
            }else if(nwName.equals("fyber")){
                String appIdTemp = mAdResponse.getServerExtras().get("spotid");
                String zoneId = mAdResponse.getServerExtras().get("appid");
                placementId = zoneId+"-"+appIdTemp;
            }else if((nwName.equals("ks"))){
                placementId = mAdResponse.getServerExtras().get("appid")+"-"+mAdResponse.getServerExtras().get("codeid");
            }else if((nwName.equals("amazon"))){
                placementId = mAdResponse.getServerExtras().get("appkey");
            }
            else{
                // For unmatched networks, the custom-event class name is used as the id.
                placementId = mAdResponse.getCustomEventClassName();
            }
            return placementId;
        }catch (Exception e){
            return "error";
        }
    }
    /**
     * 给定网络名,网络具体类,和其json字符串，返回placementId
     * @return id
     */
    public static String getPlacementIdFromJson(String nwName,String entryClass,String jjj) throws JSONException {
        // Mirrors getPlacementId's key choices, but reads from a JSON string, and admob with an
        // unmatched class gives null instead of "unknow". Values are cast to String, so a
        // non-string JSON value throws ClassCastException out of this method.
        String placementId;
        Map serverExtras = Json.jsonStringToMap(jjj);
        switch (nwName) {
                case "ironsource":{
                String placementIdTemp = (String)serverExtras.get("applicationKey");
                String instanceId = (String)serverExtras.get("instanceId");
                placementId = placementIdTemp+"-"+instanceId;
                break;
            }
                case "facebook":{placementId = (String)serverExtras.get("placement_id");break;}
                case "applovin":{placementId = (String)serverExtras.get("zone_id");break;}
                case "admob": {
                if(entryClass.contains("GooglePlayServicesRewardedVideo")||
                        entryClass.contains("GooglePlayServicesNative")){
                    placementId = (String) serverExtras.get("adunit");
                }else if(entryClass.contains("GooglePlayServicesInterstitial")||
                        entryClass.contains("GooglePlayServicesBanner")){
                    placementId = (String) serverExtras.get("adUnitID");
                }else{
                    placementId = null;
                }
                break;
            }
                case "toutiao":{placementId = (String)serverExtras.get("codeid");break;}
                case "adcolony":{
                String appIdTemp = (String)serverExtras.get("appId");
                String zoneId = (String)serverExtras.get("zoneId");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "vungle":{
                String appIdTemp = (String)serverExtras.get("appId");
                String zoneId = (String)serverExtras.get("pid");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "unity":{
                String appIdTemp = (String)serverExtras.get("gameId");
                String zoneId = (String)serverExtras.get("zoneId");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "xiaomi":{
                String appIdTemp = (String)serverExtras.get("codeid");
                String zoneId = (String)serverExtras.get("appid");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "mtg":{
                String appIdTemp = (String)serverExtras.get("codeid");
                String zoneId = (String)serverExtras.get("appid");
                placementId = zoneId+"-"+appIdTemp;
            break;
            }
                case "gdt":{
                String appIdTemp = (String)serverExtras.get("codeid");
                String zoneId = (String)serverExtras.get("appid");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "baidu":{
                String appIdTemp = (String)serverExtras.get("codeid");
                String zoneId = (String)serverExtras.get("appid");
                placementId = appIdTemp+"-"+zoneId;
            break;
            }
                case "tiktok":{placementId = (String)serverExtras.get("codeid");break;}
                case "fyber":{
                String appIdTemp = (String)serverExtras.get("spotid");
                String zoneId = (String)serverExtras.get("appid");
                placementId = zoneId+"-"+appIdTemp;
            break;
            }
                case "jmopub":{placementId = (String)serverExtras.get("placementId");break;}
                case "ks":{placementId = (String)serverExtras.get("appid")+"-"+(String)serverExtras.get("codeid");break;}
                case "amazon":{placementId = (String)serverExtras.get("appkey");break;}
                // Unknown network names fall back to the entry class name.
                default:{placementId = entryClass;break;}
            }

        return placementId;
    }
    static HashMap<String,Integer> waterfallCounts = new HashMap<>();
    /**
     * Returns 0 for a unit with no count, which is the state right after reportStartLoadAd removes
     * its entry.
     */
    public static int getWaterfallCount(String adunitId){
        try{
            Integer cc = 0;
            if (waterfallCounts != null) {
                cc = waterfallCounts.get(adunitId);
                if (cc == null) return 0;
            } else {
                cc = 0;Log.i(logTag, "Err-get_count_in_map_water_fall===is null");
            }
            return cc;
        }catch (Exception e){Log.i(logTag,"Err-get_count_in_map_water_fall");return 0;}
    }
    public static void resetWaterfallCount(String adunitId){
            try{
                // Removing the entry, rather than storing 0, lets addWaterfallCount start counting
                // from 1 again.
                if (waterfallCounts != null) waterfallCounts.remove(adunitId);
            }catch (Exception e){Log.i(logTag,"Err-get_count_in_map_water_fall");}
    }

    public static void addWaterfallCount(String adunitId){
        try{
            if(waterfallCounts==null)waterfallCounts = new HashMap<>();
            Integer count = waterfallCounts.get(adunitId);
            // A missing entry counts as 0, so the first delivered response stores 1.
            if(count==null)count = 0;
            count++;
            waterfallCounts.put(adunitId, count);
        }catch (Exception e){Log.i(logTag,"Err-add_count_to_map_water_fall");}
    }
    //通过反射读取FingerInfo中的uid
    public static String getPuid(Context c){
        // Looks the class up by name at run time, constructs it with the Context and calls
        // getUid(Context) on it. Any failure along the way (class absent, method missing, result
        // not a String) returns "unknow".
        try{
            Class fingerInfoClass = Class.forName("com.jdtech.jmdata.common.model.FingerInfo");
            Object fingerInfo = fingerInfoClass.getConstructor(Context.class).newInstance(c);

            String result = (String) fingerInfoClass.getMethod("getUid",Context.class).invoke(fingerInfo,c);
            Log.e("LManager","getPuid From base:"+result);
            return result;
        }catch (Exception e){}
        Log.e("LManager","getPuid--ERROR");
        return "unknow";
    }
    /**
     * Downloads the ad config of the game from the ad server, keeps it for the next start, and
     * starts the ads with it. When the server can't be had, the kept config, else the game's local
     * one, is used.
     */
    public static void fetchAbSetting(final Context context, final String puid, String gameId) {
        // Kept configs are stored in this private preferences file under the key "config".
        final SharedPreferences prefs = context.getSharedPreferences("lansania_ad_config", Context.MODE_PRIVATE);
        Networking.getRequestQueue(context).add(new JsonObjectRequest(AdMasterManager.getConfigUrl(gameId, puid), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject state = response.optJSONObject("state");
                        JSONObject data = response.optJSONObject("data");
                        // A reply counts as success only when state.code is 0 and data is present;
                        // anything else falls back, with the code (or "none") as the reason.
                        if (state == null || state.optInt("code", -1) != 0 || data == null) {
                            useKeptConfig(context, puid, prefs, "code:" + (state == null ? "none" : state.optInt("code")));
                            return;
                        }
                        try {
                            AdMasterManager.applyConfig(data.toString());
                        } catch (JSONException e) {
                            useKeptConfig(context, puid, prefs, "parse:" + e.getMessage());
                            return;
                        }
                        // The config is persisted only after applyConfig accepted it, so a config
                        // that fails to parse is never kept for the next start.
                        prefs.edit().putString("config", data.toString()).apply();
                        reportGetConfigSucc();
                        // Uses the static channel set by an earlier setUpBaseParams call, which
                        // may still be null on the first run.
                        initSdk(context, puid, channel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into "null" instead of
                        // failing.
                        useKeptConfig(context, puid, prefs, String.valueOf(error.getMessage()));
                    }
                }));
    }

    private static void useKeptConfig(Context context, String puid, SharedPreferences prefs, String reason) {
        String kept = prefs.getString("config", null);
        // A kept server config takes priority; only when none was ever saved is
        // AdMasterManager.localSettingJson used.
        boolean useCache = kept != null;
        String config = useCache ? kept : AdMasterManager.localSettingJson;
        // The failure event is sent before applying, with useCache showing which source was
        // chosen, even when the chosen config then turns out to be empty.
        reportGetConfigFailed(reason, useCache);
        // With neither a kept nor a local config, initSdk is not called at all.
        if (config == null || config.length() == 0) {
            return;
        }
        try {
            AdMasterManager.applyConfig(config);
            initSdk(context, puid, channel);
        } catch (JSONException e) {
            logError("AdEventTracker---bad kept config:" + e.getMessage());
        }
    }

    /**
     * reason is the server code, parse message or network error text built in fetchAbSetting.
     */
    public static void reportGetConfigFailed(String reason,boolean useCache){
        try{
            Map hM = getBaseParams();
            hM.put("reason",reason);
            hM.put("useCache",useCache);
            sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigFailed"),hM);
        }catch (Exception e){Log.e(logTag,"LansaniaGetConfigFailed===ERR");}
    }
    public static void reportGetConfigSucc(){
        try{
            Map hM = getBaseParams();
            sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigSucc"),hM);
        }catch (Exception e){Log.e(logTag,"LansaniaGetConfigFailed===ERR");}
    }
    public static BranelinAdInfo buildAdInfo(AdResponse mAdResponse){
        // On a null response the previous lastAdInfo (possibly null) is returned unchanged.
        if(mAdResponse!=null)
        lastAdInfo = new BranelinAdInfo(getNetworkName(mAdResponse), getPlacementId(mAdResponse), mAdResponse.getAdUnitId());
        return lastAdInfo;
    }
}
