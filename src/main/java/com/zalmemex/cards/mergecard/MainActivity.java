/*
 * Hosts the game. onCreate saves and logs a preference, reports the device ABI and drops itself
 * when another instance already roots the task. Otherwise it registers for a push token, publishes
 * itself as currentInstance, configures GameSdkConfig and hands lifecycle events to the
 * MainController singleton with a Cocos JS bridge. Resume, pause and back presses are forwarded to
 * that controller, and destroying the running instance ends the whole process.
 */
package com.zalmemex.cards.mergecard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mopub.AppActivity;
import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;

import decoder.StringDecoder;
import app.install.AnalyticsHelper;
import app.install.AppUtils;
import app.install.EventLogger;
import app.lifecycle.MainController;
import app.constants.EventIds;

import org.cocos2dx.javascript.SDKWrapper;

public class MainActivity extends AppActivity {
    public static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private final static Handler handler = new Handler();
    public static MainActivity currentInstance = null;
    private MainController mDelegate;

    public static void start(Context con) {
        Intent mIntent = new Intent(con, MainActivity.class);
        con.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the task-root check, so this write, the log and the ABI report also happen
        // for a duplicate instance that finishes right away.
        AppUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), 0);
        Log.v(StringDecoder.decode(new byte[]{}, ""), AppUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), ""));
        reportDeviceAbi();
        // A second launch can create another instance on top of the running game. It finishes here
        // with mDelegate still null, and Android then skips onResume and onPause and goes straight
        // to onDestroy.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        registerPushToken();

        currentInstance = MainActivity.this;

        GameSdkConfig.init(this);

        mDelegate = MainController.getInstance();
        mDelegate.start(this, new com.zalmemex.cards.mergecard.sdk.own.protocol.CocosJsBridge());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDelegate == null) {
            // the instance that was not the task root: the game goes on in the first one
            super.onDestroy();
            return;
        }
        // Errors from either teardown step are swallowed, and the finally block still reports the
        // destroy event and calls System.exit(0). That kills the process and with it all static
        // state such as App.instance and currentInstance.
        try {
            super.onDestroy();
            mDelegate.onDestroy();
        } catch (Exception e) {

        } finally {
            // Report the event and terminate the process
            try {
                AnalyticsHelper.onEvent(App.instance, EventIds.EVENT_DESTROY, StringDecoder.decode(new byte[]{}, ""));
                System.exit(0);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        EventLogger.verboseWithTag(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // super.onBackPressed is never called, so back does not finish the activity by itself; the
        // SDK wrapper and the controller decide what it does.
        SDKWrapper.getInstance().onBackPressed();

        if (mDelegate != null) {
            mDelegate.onBackPressed();
        }
    }

    public RelativeLayout getFrameLayout() {
        return mFrameLayout;
    }

    private void reportDeviceAbi() {
        String deviceInfo = StringDecoder.decode(new byte[]{}, "");
        // Keeps the first value unless the API level is 21 or higher and the device lists at least
        // one 64-bit ABI. A 32-bit-only device on a newer API keeps the default, and any exception
        // picks a third value.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    deviceInfo = StringDecoder.decode(new byte[]{}, "");
                }
            }
        } catch (Exception e) {
            deviceInfo = StringDecoder.decode(new byte[]{}, "");
        }
        AnalyticsHelper.onEvent(this, EventIds.EVENT_DEVICE_ABI, deviceInfo);
    }

    /**
     * Returns true only when the package manager yields a launch intent. An installed package
     * without a launcher activity gives false, and so does a null current activity.
     */
    public static boolean isPackageInstalled(String packagename) {
        Intent launchIntent;
        try {
            launchIntent = GameSdkConfig.currentActivity.getPackageManager().getLaunchIntentForPackage(packagename);
            if (launchIntent == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void registerPushToken() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The token is fetched asynchronously; only a successful result is logged and saved under
        // App.instance, and a failure leaves nothing stored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                onTokenReceived((InstanceIdResult) result);
            }

            public void onTokenReceived(InstanceIdResult result) {
                String newToken = result.getToken();
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + newToken);
                AppUtils.putAndCommitKey(App.instance, StringDecoder.decode(new byte[]{}, ""), newToken);
            }
        });
    }

}
