/*
 * Hosts one purchase or a receipt recheck on a loading page. start stores the caller's callback
 * statically and passes the pay info and an isFromInit flag in the Intent. onCreate reads both,
 * hands them to a VivoPayProcessor, and each later lifecycle call is forwarded to it. The
 * processor ends the page through close, which clears the static callback and finishes; start must
 * come before onCreate, which picks up whatever callback the static field then holds.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayActivity extends Activity implements PayHandler.PageCloser {

    private static final String IS_FROM_INIT_KEY = "isFromInit";
    /**
     * Held statically because a callback object cannot travel in the Intent; a later start before
     * close replaces it.
     */
    private static PayLauncher.PayCallback payCallback;
    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayLauncher.PayCallback callback) {

        VivoPayActivity.payCallback = callback;
        Intent intent = new Intent(context, VivoPayActivity.class);
        // Lets a non-Activity context start the page, which Android only allows in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(IS_FROM_INIT_KEY,isFromInit);
        intent.putExtra("payInfo",payInfo);
        context.startActivity(intent);
    }

    private PayHandler payProcessor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payProcessor.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.branelin_activity_loading_view);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false, the normal purchase path, when the extra is missing.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");

            payProcessor = new VivoPayProcessor(payInfo,this,isFromInit,payCallback);
            payProcessor.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("OppoPayActivityCreated", new BranelinSDKModuleInfo("sdk","purchase"));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        payProcessor.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payProcessor.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payProcessor.onActivityResume(this);
    }

    @Override
    public void close() {
        payCallback = null;
        VivoPayActivity.this.finish();
    }
}
