package com.branelin.core;

import android.content.Context;
import android.os.Build;

import com.base.IPublic;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.lansania.common.util.Json;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AppsFlyerManager;
import com.branelin.sdk.commond.task.EventReportTask;

import command.EventRequest;

import app.sdkinfo.SdkInfo;

import task.AbstractTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static event helpers. setContextHolder must be called before any method that reads contextRef,
 * or contextRef.get() throws on a null reference.
 */
public class BranelinSDKEvents implements IPublic {

    //record start time of each level
    private static Map<String, String> finishTimeMap = new HashMap<>();

    private static WeakReference<Context> contextRef;

    private static Map<String, String> getBaseParamsMap(String levelName) {
        Map<String, String> params = new HashMap<>();
        params.put("levelName", levelName);
        return params;
    }

    /**
     * log the point from which the user may route off into an ad.
     *
     * @param entranceName is a string that describes the source routing point.
     */
    public static void logAdEntrancePresent(String entranceName) {

        Map<String, String> params = new HashMap<>();
        params.put("entranceName", entranceName);

        String eventName = "ingame_adEntrancePresent";
        logCustomEvent(eventName, params);
    }

    /**
     * log the game custom evnet to appsflyer
     *
     * @param eventName eventName
     * @param params    real params
     */
    public static void logCustomAFEvent(String eventName, Map<String, Object> params) {
        // A cleared reference only logs; an unset contextRef throws here.
        if (contextRef.get() != null) {

            LogUtil.i("logCustomAFEvent---eventName:" + eventName + "---params:" + params);

            AppsFlyerManager.logTrackedEvent(contextRef.get(), eventName, params);

        } else {
            LogUtil.i("logCustomAFEvent---error");
        }

    }

    /**
     * log the game custom event to backend
     *
     * @param eventName eventName
     * @param params    real params
     */
    public static void logCustomEvent(final String eventName, Map<String, String> params) {

        // The joined string is used for the log line only; the map itself is sent unchanged.
        StringBuilder buffer = new StringBuilder();
        if (params != null) {
            // Raw entries: callers such as AppInitTask put non-String values (the device info map)
            // in through raw maps, and a String-typed entry would throw ClassCastException here.
            Set<Map.Entry> entrys = ((Map) params).entrySet();

            for (Map.Entry entry : entrys) {
                buffer.append("---key:" + entry.getKey() + "---value:" + entry.getValue());
            }
            LogUtil.i("logCustomEvent---eventName:" + eventName + "---params:" + buffer.toString());
        } else {
            LogUtil.i("logCustomEvent---eventName:" + eventName + "---no params");
        }

        // params may be null and is passed to the task as it is; no callback is attached.
        AbstractTask.startTask(EventReportTask.class, new EventRequest(eventName, params), null);

    }

    /**
     * mark the level as finished. It will also includes finishTime if the SDK knows the time from you’ve logStartLevel.
     *
     * @param levelName the name of the level finished
     */
    public static void logFinishLevel(String levelName) {

        Map<String, String> params = getBaseParamsMap(levelName);

        // A missing or unparsable start time leaves finishTime at 0.
        String finishTimeStr = finishTimeMap.get(levelName);

        int finishTime = 0;
        try {
            if (!StringUtil.isBlank(finishTimeStr)) {

                // Whole seconds, truncated: a start at 1,000,000 ms and now at 1,065,500 ms gives
                // 65.
                finishTime = (int) ((System.currentTimeMillis() - Long.parseLong(finishTimeStr)) / 1000L);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The start time is not removed, so a repeated finish measures from the same start until
        // logStartLevel runs again.
        params.put("finishTime", String.valueOf(finishTime));

        String eventName = "ingame_finishLevel";

        logCustomEvent(eventName, params);
    }

    private static final String KEY_PALYER_INFO_LIST = "player_info_key";

    /**
     * log the player's character and server info
     *
     * @param characterName  is string, characterName of your users
     * @param characterId    is string, the characterID of your users
     * @param characterLevel is int, the leve of your user’s character
     * @param serverName     is string, the name of the server your users held
     * @param serverId       is string, the id of the server your users held
     */
    public static void logPlayerInfo(String characterName, String characterId, int characterLevel, String serverName, String serverId) {

        // Returns early only when all four strings are blank; characterLevel is not checked.
        if (StringUtil.isBlank(characterName) && StringUtil.isBlank(characterId) &&
            StringUtil.isBlank(serverName) && StringUtil.isBlank(serverId)) {

            // param all is null,return
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("characterName", characterName);
        params.put("characterID", characterId);
        params.put("characterLevel", String.valueOf(characterLevel));

        params.put("serverName", serverName);
        params.put("serverID", serverId);

        String eventName = "playerInfoUpload";
        logCustomEvent(eventName, params);

        // The event is sent even when the context is gone; only the local history is skipped.
        Context context = contextRef.get();
        if (context != null) {

            JSONArray jsonArr = null;

            String playerInfo = PreferencesUtil.getString(context, KEY_PALYER_INFO_LIST);

            try {

                if (StringUtil.isBlank(playerInfo)) {
                    jsonArr = new JSONArray();
                } else {
                    jsonArr = new JSONArray(playerInfo);
                }

                jsonArr.put(Json.mapToJsonString(params));

                // keep only the latest two entries
                if (jsonArr.length() > 2) {
                    // JSONArray.remove needs API 19, so below it the oldest entry is never dropped
                    // and the stored list keeps growing. At 19 and above, each call removes one
                    // entry: 2 stored plus 1 new is 3, minus the oldest is 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        jsonArr.remove(0);
                    }
                }
                // The stored array is rewritten in full on every call.
                PreferencesUtil.putString(context, KEY_PALYER_INFO_LIST, jsonArr.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * record the skin the user used
     *
     * @param skinName the skin user used
     */
    public static void logSkinUsed(String skinName) {

        Map<String, String> params = new HashMap<>();
        params.put("skinName", skinName);

        String eventName = "ingame_skinUsed";

        logCustomEvent(eventName, params);
    }

    /**
     * record the level skipped
     *
     * @param levelName the name of level
     */
    public static void logSkipLevel(String levelName) {

        String eventName = "ingame_skipLevel";
        logCustomEvent(eventName, getBaseParamsMap(levelName));
    }

    /**
     * record the time when the user starts the level
     *
     * @param levelName the name of level
     */
    public static void logStartLevel(String levelName) {

        // A second start of the same level overwrites the earlier time.
        finishTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));

        String eventName = "ingame_startLevel";
        logCustomEvent(eventName, getBaseParamsMap(levelName));
    }

    /**
     * record the level unlocked by the user
     *
     * @param levelName the name of level
     */
    public static void logUnlockLevel(String levelName) {

        String eventName = "ingame_unlockLevel";
        logCustomEvent(eventName, getBaseParamsMap(levelName));
    }


    public static void logSDKInfo(String eventName, BranelinSDKModuleInfo moduleInfo) {

        logSDKInfo(eventName, null, moduleInfo);
    }

    /**
     * use for sdk to log event params
     *
     * @param eventName  eventName
     * @param params     params
     * @param moduleInfo module info
     * @param sdkLogType log level: { info,warning,error}
     */
    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo moduleInfo, BranelinSDKLogType sdkLogType) {

        if (params == null) {
            params = new HashMap();
        }

        if (moduleInfo != null) {

            params.put("module", moduleInfo.getModule());
            params.put("subModule", moduleInfo.getSubModule());
        }

        if (sdkLogType != null) {

            params.put("type", sdkLogType.getName());

        }
        // type is set here; module and subModule are written again in the three-argument overload
        // with the same values.
        logSDKEvent(eventName, params, moduleInfo);
    }

    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo moduleInfo) {

        // AppsFlyer conversion and init events, plus the start of the CmdSdkInit task, are always
        // sent. Every other event goes out only when KEY_LOG_SDK_EVENT is true.
        if (eventName.equals("AFOnConversionDataReceived") || eventName.equals("AFInit")) {

            //send
        } else if (eventName.equals("SDK_taskStart") && params != null && "CmdSdkInit".equals(params.get("taskName"))) {

            //send
        } else {
            // Reads contextRef without a null check, so setContextHolder must have run first.
            Boolean sendAllLog = SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_LOG_SDK_EVENT, false, contextRef.get());

            if (!sendAllLog) {
                return;
            }
        }

        if (params == null) {
            params = new HashMap();
        }

        if (moduleInfo != null) {

            params.put("module", moduleInfo.getModule());
            params.put("subModule", moduleInfo.getSubModule());

        }

        logCustomEvent(eventName, params);
    }

    public static void logSDKInfo(String eventName, Map params, BranelinSDKModuleInfo moduleInfo) {

        logSDKEvent(eventName, params, moduleInfo, BranelinSDKLogType.info);
    }

    public static void logSDKWarning(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {

        // parseError may swap a null params for a new map, so its return value must be used.
        params = parseError(params, error);

        logSDKEvent(eventName, params, moduleInfo, BranelinSDKLogType.warning);
    }


    public static void logSDKError(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {

        params = parseError(params, error);

        logSDKEvent(eventName, params, moduleInfo, BranelinSDKLogType.error);
    }

    /**
     * Adds error fields to the caller's own map when one is given. Values are stored as the
     * getters return them, with no conversion to strings.
     */
    private static Map parseError(Map params, BranelinSDKError error) {

        if (params == null) {
            params = new HashMap();
        }

        if (error != null) {

            params.put("errorDomain", error.getErrorDomain());
            params.put("domainCode", error.getDomainCode());
            params.put("domainMessage", error.getDomainMessage());
            params.put("clientCode", error.getClientCode());
            params.put("clientMessage", error.getClientMessage());
            params.put("exception", error.getException());

        }
        return params;
    }


    public static void setContextHolder(Context context) {

        // Held weakly so the events class does not keep the context alive.
        contextRef = new WeakReference(context);
    }
}
