/*
 * Hosts the H5 payment flow on a bare loading screen. start keeps the callback in a static field
 * and passes the order info and init flag through the Intent. onCreate builds a ChnH5PayHandler
 * from them, and the pause, resume, destroy and result events are forwarded to it. The handler
 * ends the screen through close.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayActivity extends BaseLayoutActivity implements PayHandler.PageCloser {
    private static final String KEY_IS_FROM_INIT = "isFromInit";

    /**
     * The callback is stored statically rather than in the Intent, so the most recent start call
     * wins, and it must run before onCreate reads the field.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayLauncher.PayCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(context, ChnH5PayActivity.class);
        intent.putExtra(KEY_IS_FROM_INIT, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    private static PayLauncher.PayCallback payCallback;
    private PayHandler payHandler;

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(KEY_IS_FROM_INIT, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // The handler is only created when an Intent is present, and every lifecycle forward
            // below depends on it existing.
            payHandler = new ChnH5PayHandler(payInfo, this, isFromInit, payCallback);
            payHandler.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payHandler.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payHandler.onActivityResume(this);
    }

    @Override
    public void close() {
        // Passing zero for both animations before finish makes the screen vanish without a
        // transition, since it only ever shows a loading layout.
        overridePendingTransition(0, 0);
        finish();
    }
}
