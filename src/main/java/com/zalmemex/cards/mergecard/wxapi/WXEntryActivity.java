/*
 * Entry screen that the WeChat app opens after a login request. It feeds the incoming intent to
 * the WeChat API, which calls onResp, and then finishes. Only authorization responses are acted
 * on. Success passes the authorization code to WeChatLoginManager, a user cancel reports a cancel,
 * and any other code reports failure with WeChat's error text.
 */
package com.zalmemex.cards.mergecard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat app's login authorization and hands it to the WeChat login under way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat app id is read from WeChatLoginManager's shared instance at this moment.
        api = WXAPIFactory.createWXAPI(this, WeChatLoginManager.getInstance().wechatAppid, false);
        api.handleIntent(getIntent(), this);
        // Finishes right after handling the intent and sets no content view, so no screen of its
        // own is shown.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; the api object made in
        // onCreate is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than login authorization are ignored.
        if (resp.getType() != SendAuth.TYPE) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only on success is the response cast to SendAuth.Resp to read its authorization
            // code.
            WeChatLoginManager.getInstance().onWeChatLoginAuthSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            WeChatLoginManager.getInstance().onWeChatLoginAuthCancel();
        } else {
            WeChatLoginManager.getInstance().onWeChatLoginAuthFailure(resp.errStr);
        }
    }
}
