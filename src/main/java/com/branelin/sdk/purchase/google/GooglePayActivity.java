/*
 * Hosts the loading screen that a Google Play purchase or a subscription restore runs behind. The
 * static launch methods keep the caller's callback in a static field and pass the options as
 * intent extras. onCreate reads those extras back and builds a GooglePayProcessor in either
 * purchase mode or subscription-restore mode. The activity then forwards its lifecycle calls and
 * activity results to that handler. The processor ends the flow by calling close().
 */
package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * Google Play Payment Process
 */
public class GooglePayActivity extends BaseLayoutActivity implements PayHandler.PageCloser {
    private static final String EXTRA_IS_FROM_INIT = "isFromInit";
    private static final String EXTRA_IS_IN_APP = "isInApp";
    private static final String EXTRA_RETURN_SUBS = "returnSubs";

    /**
     * Static, so each startSubscriptions call replaces the previous callback and the latest caller
     * wins; onCreate reads it when the activity starts.
     */
    private static GooglePayModule.PaymentCallback subsCallback;
    private PayHandler payHandler;
    /**
     * Written by launchPayment and cleared in close(); the processor keeps its own reference from
     * construction.
     */
    private static PayLauncher.PayCallback payCallback;

    public static void launchPayment(Context context, BranelinPayInfo payInfo, boolean isInApp,
                                     boolean isFromInit, PayLauncher.PayCallback callback) {
        // The callback is stored before startActivity, because onCreate runs later and reads it
        // from this field.
        payCallback = callback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(EXTRA_IS_FROM_INIT, isFromInit);
        intent.putExtra(EXTRA_IS_IN_APP, isInApp);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    /**
     * Sets only the returnSubs extra, so onCreate takes the restore branch and payInfo is read as
     * null.
     */
    public static void startSubscriptions(Context context, GooglePayModule.PaymentCallback callback) {
        subsCallback = callback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(EXTRA_RETURN_SUBS, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning here leaves payHandler null, and the lifecycle methods below call it without a
        // check.
        if (intent == null) {
            return;
        }
        // Null when the activity was opened by startSubscriptions; the restore constructor does
        // not use it.
        BranelinPayInfo payInfo = (BranelinPayInfo) intent.getParcelableExtra("payInfo");
        boolean isFromInit = intent.getBooleanExtra(EXTRA_IS_FROM_INIT,
                false);
        boolean isInApp = intent.getBooleanExtra(EXTRA_IS_IN_APP,
                false);
        boolean returnSubs = intent.getBooleanExtra(EXTRA_RETURN_SUBS,
                false);

        // Purchase mode passes this activity as the PageCloser; restore mode makes the processor
        // query the full inventory.
        if (!returnSubs) {
            payHandler = new GooglePayProcessor(payInfo, isInApp,
                    this, isFromInit, payCallback);
        } else {
            payHandler = new GooglePayProcessor(this, subsCallback);
        }
        payHandler.onActivityCreate(this, savedInstanceState);

        BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated", new BranelinSDKModuleInfo("sdk",
                "purchase"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        payHandler.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payHandler.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Gives every result to the handler, whatever its request code, without calling super; the
        // processor then starts its purchase timeout and hands the data to the billing helper.
        payHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    public void onBackPressed() {
        // avoid the user quitting loading interface
    }

    @Override
    public void close() {
        // Drops the static pay callback before finishing so it is not held after this flow;
        // subsCallback is left as is.
        payCallback = null;
        finish();
    }
}
