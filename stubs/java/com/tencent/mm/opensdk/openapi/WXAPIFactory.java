// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The stand-in WeChat app takes login
// and pay requests: a login authorizes this device's WeChat user at once and starts the game's
// <package>.wxapi.WXEntryActivity with the answer; a payment is never paid: the user cancels it,
// and <package>.wxapi.WXPayEntryActivity gets that answer. Any other request can't be sent (sendReq
// answers false). An answer the WeChat app would send back to a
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
import com.tencent.mm.opensdk.modelpay.PayReq;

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
                if (req instanceof PayReq) {
                    send(context, answer(context, ".wxapi.WXPayEntryActivity", BaseResp.TYPE_PAY_BY_WX, BaseResp.ErrCode.ERR_USER_CANCEL));
                    return true;
                }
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
        Intent answer = answer(context, ".wxapi.WXEntryActivity", SendAuth.TYPE, BaseResp.ErrCode.ERR_OK);
        answer.putExtra("code", user + "." + UUID.randomUUID());
        answer.putExtra("state", req.state);
        send(context, answer);
    }

    /** The WeChat app's answer of this type and code, for the game's wxapi activity of that name. */
    private static Intent answer(Context context, String activity, int type, int errCode) {
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + activity);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra("type", type);
        answer.putExtra("errCode", errCode);
        return answer;
    }

    /** Sends the answer once the game has handed over to the WeChat app. */
    private static void send(final Context context, final Intent answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
    }
}
