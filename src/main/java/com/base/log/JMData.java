/*
 * Static entry points that apps call. init holds the context, configures SdkConfig and starts
 * EventTracker, once. Event calls go to EventTracker, pause and resume go to the session, global
 * parameters go to GlobalParams, and the upload interval goes to TaskScheduler.
 */
package com.base.log;

import android.content.Context;

import com.base.IPublic;
import com.base.log.comman.GlobalParams;
import com.base.log.comman.TaskScheduler;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.config.JMConfiguration;
import com.base.log.config.SdkConfig;
import com.base.log.exception.ApiException;
import com.base.util.LogUtil;
import com.base.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import app.lifecycle2.SessionHolder;
import org.json.JSONObject;

public class JMData implements IPublic {
    /**
     * Set only after a full init with a non-null context; a call with a null context leaves it
     * false, so a later call can still initialize.
     */
    static boolean hadInit = false;

    public static String apiVersion() {
        return "1";
    }

    public static void init(Context
                                    context, JMConfiguration configuration) {
        if (hadInit) {
            return;
        }
        if (context == null) {
            return;
        }

        synchronized (JMData.class) {
            ApplicationContextHolder.holdContext(context);
            SdkConfig.getInstance().init(context, configuration);
        }
        // Called outside the JMData lock; EventTracker.initialize has its own guard and lock.
        EventTracker.init(context);

        hadInit = true;
    }

    /**
     * The map is passed through unchanged, so a non-null map passed here gets device keys written
     * into it.
     */
    public static void onEvent(String event, Map object) {
        EventTracker.getInstance().trackEvent(event, object);
    }

    public static void onEventWithJSON(String jsonStr) throws ApiException {
        EventTracker.getInstance().trackEventJson(jsonStr);
    }

    /**
     * Neither method checks hadInit; both go straight to the current session.
     */
    public static void onPause() {
        SessionHolder.getSession().scheduleAppEnd();
    }

    public static void onResume() {
        SessionHolder.getSession().notifyAppStart();
    }

    public static void setGlobalParam(String key, Object value) {
        GlobalParams.put(key, value);
    }

    public static boolean removeGlobalParam(String key) {
        return GlobalParams.remove(key);
    }

    /**
     * A null map is ignored. Each key is cast to String, so a non-String key throws
     * ClassCastException.
     */
    public static void setGlobalParams(Map paramMap) {
        if (paramMap == null) return;

        Iterator iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            setGlobalParam((String) entry.getKey(), entry.getValue());
        }
    }

    /**
     * 设置全局参数
     * 如对于多角色的应用，可以将角色id、角色名、服务器名、服务器id等渠道上报渠道id等信息设置为全局参数
     *
     * @param jsonStr 参数 json格式数据
     *                用下面的key
     * @throws ApiException 参数必须是一个合法的json对象
     */
    public static void setGlobalParams(String jsonStr) throws ApiException {
        // A blank string is ignored. Text that does not parse as a JSON object, or any exception
        // while copying, becomes an ApiException whose message contains the input.
        if (StringUtil.isBlank(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                setGlobalParam(key, jsonObject.get(key));
            }
        } catch (Exception e) {
            LogUtil.d("setGlobalParamsErr: " + e.getMessage());
            e.printStackTrace();
            throw ApiException.getJsonException(String.format("setGlobalParams %s not a valid jsonObject", jsonStr), e.getMessage());
        }
    }

    /**
     * 设置动态发送本地数据的时间间隔
     */
    public static void setStableUploadInterval(final long interval) {
        LogUtil.d("setStableUploadInterval: " + interval);
        // The value is passed on without conversion; its unit is whatever TaskScheduler expects.
        TaskScheduler.setUploadInterval(interval);
    }

    /**
     * 不带其他参数的事件发送
     */
    public static void onEvent(String event) {
        // The null map makes trackEvent build a new map that holds only the device identifiers.
        EventTracker.getInstance().trackEvent(event, null);
    }

    /***********************************************
     * 全局参数常用的字段名***************************
     ************************************************/
    public static String PARAM_NAME_SERVER_NAME = "game_server_name";
    /**
     * Key names for setGlobalParam; for example, setGlobalParam(PARAM_NAME_ROLE_ID, value) stores
     * the value under role_id.
     */
    public static String PARAM_NAME_SERVER_ID = "game_server_id";
    public static String PARAM_NAME_ROLE_NAME = "role_name";
    public static String PARAM_NAME_ROLE_ID = "role_id";
    public static String PARAM_NAME_USER_ID = "uid";
    public static String PARAM_NAME_APPSFLYER_DEVICE_ID = "appsflyer_id";

}
