/*
 * Hosts a WeChat payment on a loading screen. start() puts the init flag and pay info in the
 * Intent. onCreate builds a WeChatNativePayment with this Activity as its page closer, and each
 * lifecycle callback is forwarded to that handler. The handler decides when to close, and close()
 * finishes the Activity.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 用于处理微信支付的唤起以及回调的activity
 */
public class WeChatPayActivity extends BaseLayoutActivity implements PayHandler.PageCloser {

    private static final String FROM_INIT_KEY = "isFromInit";

    private PayHandler paymentHandler;

    /**
     * A callback cannot travel in an Intent, so it is kept statically between start() and
     * onCreate; a second start before the first onCreate replaces it.
     */
    private static PayLauncher.PayCallback pendingListener;

    public static void start(Context context,BranelinPayInfo info, boolean isFromInit, PayLauncher.PayCallback listener) {
        pendingListener = listener;
        Intent i = new Intent(context, WeChatPayActivity.class);
        i.putExtra(FROM_INIT_KEY, isFromInit);
        i.putExtra("payInfo", info);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        paymentHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            boolean isFromInit = i.getBooleanExtra(FROM_INIT_KEY, false);
            // Missing extras give a false init flag and null pay info.
            BranelinPayInfo info = i.getParcelableExtra("payInfo");
            // 生成支付句柄
            paymentHandler = new WeChatNativePayment(info, this, isFromInit, pendingListener);
            paymentHandler.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentHandler.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume drive the handler's check for a return from the WeChat client.
        paymentHandler.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paymentHandler.onActivityResume(this);
    }

    @Override
    public void close() {
        finish();
    }
}
