/*
 * Wraps the Tencent push library behind one shared instance that sets up push and schedules local
 * notifications. init reads flags and vendor credentials from SdkInfo, configures the Huawei,
 * Xiaomi and OPPO channels, then registers with push and binds the device's Puid as the account.
 * addLocalNotification checks and clamps the caller's time fields, then copies them into an
 * XGLocalMessage. Neither method depends on the other having run first.
 */
package com.branelin.sdk.push;

import android.content.Context;

import app.sdkinfo.SdkInfo;

import com.base.IPublic;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.io.InputStream;

public class BranelinSDKPushManager implements IPublic {
    private BranelinSDKPushManager() {
    }

    /**
     * The instance is built once, when InstanceHolder is first initialized by this call.
     */
    public static BranelinSDKPushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true only after the message reaches XGPushManager. Title, date, hour and minute must
     * be non-blank, but content may be blank. Missing fields or a non-numeric hour or minute
     * return false.
     */
    public boolean addLocalNotification(Context context, BranelinSDKLocalMsg localMessage) {
        boolean success = false;
        if (!StringUtil.isBlank(localMessage.getTitle())
                && !StringUtil.isBlank(localMessage.getDate())
                && !StringUtil.isBlank(localMessage.getHour())
                && !StringUtil.isBlank(localMessage.getMin())) {
            try {
                //处理小时
                int hour = Integer.valueOf(localMessage.getHour());
                // Clamping rewrites the caller's object: hour "25" becomes "23" and "-3" becomes
                // "00", while in-range text such as "7" is kept exactly as given.
                if (hour < 0) {
                    localMessage.setHour("00");
                } else if (hour > 23) {
                    localMessage.setHour("23");
                }
                //处理分钟
                int min = Integer.valueOf(localMessage.getMin());
                if (min < 0) {
                    localMessage.setMin("00");
                } else if (min > 59) {
                    localMessage.setMin("59");
                }
            } catch (NumberFormatException e) {
                // Nothing is scheduled on bad numbers, but a clamped hour stays written to the
                // caller's message.
                return success;
            }

            XGLocalMessage xgLocalMessage = new XGLocalMessage();
            xgLocalMessage.setType(1);
            xgLocalMessage.setTitle(localMessage.getTitle());
            xgLocalMessage.setContent(localMessage.getContent());
            xgLocalMessage.setDate(localMessage.getDate());
            // Hour and minute are read back from localMessage, so the clamped values are the ones
            // scheduled.
            xgLocalMessage.setHour(localMessage.getHour());
            xgLocalMessage.setMin(localMessage.getMin());
            XGPushManager.addLocalNotification(context, xgLocalMessage);
            success = true;
        }
        return success;
    }

    /**
     * Does nothing unless the start-push flag is true, which defaults to false. Vendor channels
     * are configured before registerPush, which comes last.
     */
    public void init(Context context) {
        // 1.是否打开推送
        boolean startPush = SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_ENABLE_START_PUSH, false, context);
        if (!startPush) {
            return;
        }
        LogUtil.i("TPush---start init push.");
        boolean huawei_push = SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_ENABLE_HUAWEI_CHANNEL, false, context);
        if (huawei_push) {
            LogUtil.i("TPush---enable_huawei_channel");
            // The overlay supplier opens agconnect-services.json from assets and returns null if
            // the file cannot be opened.
            AGConnectServicesConfig.fromContext(context).overlayWith(new LazyInputStream(context) {
                @Override
                public InputStream get(Context context) {
                    try {
                        return context.getAssets().open("agconnect-services.json");
                    } catch (IOException e) {
                        return null;
                    }
                }
            });
        }

        // 2.小米push配置
        final String miAppid = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_MI_APPID, context);
        final String miAppKey = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_MI_APPKEY, context);
        // Both Xiaomi values are required, and either one being null skips Xiaomi setup.
        if (miAppid != null && miAppKey != null) {
            //小米
            XGPushConfig.setMiPushAppId(context, miAppid);
            XGPushConfig.setMiPushAppKey(context, miAppKey);
        }

        // 3.oppo push配置
        final String oppoAppKey = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_OPPO_APPKEY, context);
        final String oppoAppSecret = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_OPPO_APPSECRET, context);
        // The OPPO key goes to setOppoPushAppId and the secret to setOppoPushAppKey.
        if (oppoAppKey != null && oppoAppSecret != null) {
            //OPPO
            XGPushConfig.setOppoPushAppId(context, oppoAppKey);
            XGPushConfig.setOppoPushAppKey(context, oppoAppSecret);
        }

        // 4.是否打开其他推送设置，true打开
        XGPushConfig.enableOtherPush(context, true);

        // 5.是否启用debug模式
        XGPushConfig.enableDebug(context, true);

        // 6.注册登录
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                // Registration results are only logged, and nothing is retried.
                LogUtil.i("TPush---推送注册成功：" + o);
            }

            @Override
            public void onFail(Object o, int i, String s) {
                LogUtil.e("TPush---推送注册失败，错误码：" + i + ",错误信息：" + s);
            }
        });

        // Runs right after registration is requested, without waiting for onSuccess.
        XGPushManager.bindAccount(context, Puid.getPuid(context));
    }

    private static class InstanceHolder {
        static BranelinSDKPushManager instance = new BranelinSDKPushManager();
    }
}
