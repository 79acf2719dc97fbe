/*
 * Entry screen that the WeChat app opens after a payment. It hands the intent to the WeChat API
 * and finishes, and onResp maps the result onto the callback stored in WeChatPayManager. ERR_OK
 * reports success, a user cancel reports a cancel, and any other code reports failure with
 * WeChat's error text.
 */
package com.zalmemex.cards.mergecard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat app's payment result and hands it to the payment under way.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the pay manager's fixed APP_ID, not the id held by the login manager.
        api = WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent current, and the api object made in onCreate handles the new
        // intent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatPayManager.WeChatPayCallback callback = WeChatPayManager.getInstance().weChatPayCallback;
        // Non-payment responses, and payments with no callback waiting, are dropped without any
        // notice.
        if (resp.getType() != BaseResp.TYPE_PAY_BY_WX || callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onWeChatPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onWeChatPayCancel();
        } else {
            callback.onWeChatPayFailure(resp.errStr);
        }
    }
}
