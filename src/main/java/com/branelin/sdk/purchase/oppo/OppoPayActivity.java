/*
 * Hosts one purchase as a full-screen loading page. start stores the caller's callback in a static
 * field and launches this activity with the pay info. onCreate reads the info back, hands it and
 * the callback to an OppoPayProcessor, and each later lifecycle call is forwarded to that
 * processor. The processor ends the page through close, which clears the static callback and
 * finishes; start must run before onCreate, which picks up whatever callback the static field
 * holds at that moment.
 */
package com.branelin.sdk.purchase.oppo;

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

public class OppoPayActivity extends Activity implements PayHandler.PageCloser {

    /**
     * Held statically because a callback object cannot travel in the Intent; a second start before
     * close replaces it.
     */
    private static PayLauncher.PayCallback payCallback;
    public static void start(Context context, BranelinPayInfo payInfo, PayLauncher.PayCallback callback) {
        OppoPayActivity.payCallback = callback;
        Intent intent = new Intent(context, OppoPayActivity.class);
        // Needed when context is not an Activity, since Android only lets such a context start an
        // activity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.branelin_activity_loading_view);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            payProcessor = new OppoPayProcessor(payInfo,this,payCallback);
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
        OppoPayActivity.this.finish();
    }
}
