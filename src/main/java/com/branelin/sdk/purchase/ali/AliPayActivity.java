/*
 * Hosts an Alipay payment on a loading page. start stores the callback in a static field and
 * launches the activity with the pay info. onCreate then builds an AliPayProcessor with this page
 * as its closer, and each lifecycle event is forwarded to that processor. The processor calls
 * close when it is done, which clears the static callback and finishes the page.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.base.util.LogUtil;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayActivity extends BaseLayoutActivity implements PayHandler.PageCloser {

    private static final String EXTRA_IS_FROM_INIT = "isFromInit";
    /**
     * Static because the callback cannot travel in the Intent; each start overwrites it, so only
     * the latest caller is reported to.
     */
    private static PayLauncher.PayCallback channelCallback;
    private PayHandler lifecycle;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isSkuDetailQuery, PayLauncher.PayCallback channelCallback) {
        AliPayActivity.channelCallback = channelCallback;
        Intent intent = new Intent(context, AliPayActivity.class);
        // The isSkuDetailQuery argument is stored under the isFromInit key, and onCreate passes it
        // to the processor as its init flag.
        intent.putExtra(EXTRA_IS_FROM_INIT, isSkuDetailQuery);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        LogUtil.d("AliPay---Env = " + EnvUtils.geEnv());
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(EXTRA_IS_FROM_INIT, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            lifecycle = new AliPayProcessor(payInfo, this, isFromInit, channelCallback);
            lifecycle.onActivityCreate(this, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onActivityResume(this);
    }

    @Override
    public void close() {
        // Cleared before finishing so that no callback stays referenced by the static field after
        // the page closes.
        channelCallback = null;
        finish();
    }
}
