/*
 * Holds two chat URLs set from outside and opens them with ACTION_VIEW intents, returning whether
 * an activity was started. The WhatsApp path is pinned to one package and logs a success or
 * failure event with a reason. The group path lets any app handle the URL and logs nothing.
 */
package social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.branelin.core.BranelinSDKEvents;

import java.util.HashMap;

public class SocialManager {
    private String whatsAppChatUrl;
    private String addChatGroupUrl;
    private static SocialManager instance;

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }

        return instance;
    }

    public void setWhatsAppChatUrl(String url) {
        LogUtil.i("SocialManager---setWhatsAppChatUrl:" + url);
        whatsAppChatUrl = url;
    }

    /**
     * Returns true only when startActivity returns without throwing; a blank URL or any thrown
     * exception gives false and a failure event carrying the reason.
     */
    public boolean openWhatsApp(Context context) {
        String reason = null;
        boolean rt = false;

        if (!StringUtil.isBlank(whatsAppChatUrl)) {
            Uri uri = Uri.parse(whatsAppChatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // Restricting the intent to this package makes startActivity throw when that app is
            // absent instead of letting another app handle the URL.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
                rt = true;
            } catch (Exception e) {
                reason = "未安装whats app";
            }
        }
        else {
            reason = "后台未配置whats app信息";
        }

        if (rt) {
            BranelinSDKEvents.logCustomEvent("OpenWhatsappSuccess",null);
        }
        else {
            // Copied into a final local because the anonymous map subclass below can capture only
            // effectively final variables.
            final String finalReason = reason;
            BranelinSDKEvents.logCustomEvent("OpenWhatsappFailed",new HashMap<String,String>() {{
                put("reason", finalReason);
            }});
        }

        return rt;
    }

    public void setAddChatGroupUrl(String url) {
        LogUtil.i("SocialManager---setAddChatGroupUrl:" + url);
        addChatGroupUrl = url;
    }

    /**
     * Unlike openWhatsApp, this sets no package and logs no event; it returns false on a blank URL
     * or a thrown exception.
     */
    public boolean openAddChatGroup(Context context) {
        boolean rt = true;
        if (!StringUtil.isBlank(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            try {
                context.startActivity(intent);
            }
            catch (Exception e) {
                rt = false;
            };
        }
        else {
            rt = false;
        }

        return rt;
    }
}
