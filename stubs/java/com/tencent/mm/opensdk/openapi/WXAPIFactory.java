// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The stand-in WeChat app takes only
// login requests: it authorizes this device's WeChat user at once and starts the game's
// <package>.wxapi.WXEntryActivity with the answer. Any other request can't be sent (sendReq
// answers false), so no WeChat payment is ever paid. An answer the WeChat app would send back to a
// wxapi activity is read from that activity's intent extras "errCode", "errStr" and "type" (and
// "code", "state" for a login).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                authorize(context, (SendAuth.Req) req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                int type = intent.getIntExtra("type", 0);
                BaseResp resp = new BaseResp();
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("code");
                    auth.state = intent.getStringExtra("state");
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra("errStr");
                resp.type = intent.getIntExtra("type", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * The WeChat app's answer to a login request, sent once the game has handed over: a one-time
     * code naming this device's WeChat user.
     */
    private static void authorize(final Context context, final SendAuth.Req req) {
        String user = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE).getString("user", null);
        if (user == null) {
            user = "wx" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE).edit().putString("user", user).apply();
        }
        final Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra("type", SendAuth.TYPE);
        answer.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
        answer.putExtra("code", user + "." + UUID.randomUUID());
        answer.putExtra("state", req.state);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
    }
}
