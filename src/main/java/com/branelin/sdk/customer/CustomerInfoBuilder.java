package com.branelin.sdk.customer;

import android.content.Context;

import app.sdkinfo.SdkInfo;
import account.cache.AccountCache;
import account.cache.GameAccount;
import com.base.id.Puid;
import com.base.util.JsonUtil;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.lansania.common.util.Json;
import com.branelin.core.BranelinSDKEvents;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomerInfoBuilder {

    static JSONObject buildSDKInfo(Context context, boolean showTransitPage, String transitPageType) {
        JSONObject object = SdkInfo.getGameInfoJson(context);
        try {
            object.put("puid", Puid.getPuid(context));
            GameAccount account = AccountCache.getInstance(context).getCurrentAccount();
            if (account != null) {
                object.put("account_id", account.getGameAccountId());
                object.put("access_token", account.getSessionToken());
            }

            String playerInfoJson = PreferencesUtil.getString(context, "player_info_key");
            if (!StringUtil.isBlank(playerInfoJson)) {
                JSONArray array = new JSONArray(playerInfoJson);
                if (array.length() >= 1) {
                    Map<String, String> jsonMap = Json.jsonStringToMap(array.get(array.length() - 1).toString());
                    object.put("character_name", jsonMap.get("characterName"));
                    object.put("character_id", jsonMap.get("characterID"));
                    object.put("character_level", jsonMap.get("characterLevel"));
                    object.put("server_name", jsonMap.get("serverName"));
                    object.put("server_id", jsonMap.get("serverID"));

                }
            }

            object.put("is_login", (account != null) ? "true" : "false");
            object.put("language", getLanguageCode());
            object.put("show_transit_page", String.valueOf(showTransitPage));
            object.put("transit_page_type", transitPageType);

            if (!StringUtil.isBlank(CustomerWebHandler.email)) {
                object.put("email", CustomerWebHandler.email);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    private static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();

        if ("zh".equals(code)) {
            switch (country) {
                case "cn":
                    code = "zh-CN";
                    break;
                case "hk":
                    code = "zh-HK";
                    break;
                case "tw":
                    code = "zh-TW";
                    break;
            }

        } else {
            code = "en";
        }
        return code;
    }

    static void logCustomEvent(String eventName, String eventParams) {
        Map params = JsonUtil.parseKeyAndValueToMap(eventParams);
        LogUtil.i("CSerDataModel---parseAndLogSDKEvents---params:" + params);
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }
}
