/*
 * Main game activity on the Cocos2d-x engine. At creation it stores itself in MopubCocosPlugin and
 * registers a listener that turns each SDK result into a JavaScript call on the GL thread. Its
 * resume, pause, activity-result and destroy callbacks are each passed on to BranelinSDKCore after
 * the superclass has handled them.
 */
package com.mopub;

import android.content.Intent;
import android.os.Bundle;

import com.branelin.BraneLinSDK;
import com.branelin.core.BranelinSDKCore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's Cocos activity. It hands itself to MopubCocosPlugin, routes the SDK's replies to
 * the engine's JavaScript on the GL thread, and relays its lifecycle to BranelinSDKCore.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static field, so it holds this activity until a later onCreate replaces it.
        MopubCocosPlugin.mActivity = this;
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(final String index, final String result) {
                // runOnGLThread queues the evaluation for the engine's GL thread, where the
                // JavaScript bridge is called.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns both strings into quoted, escaped literals, so
                        // quotes or newlines in a result stay inside the string. For example,
                        // index "3" and result "ok" give
                        // MopubCocosPlugin.callBackToCocos("3","ok").
                        Cocos2dxJavascriptJavaBridge.evalString("MopubCocosPlugin.callBackToCocos("
                                + JSONObject.quote(index) + "," + JSONObject.quote(result) + ")");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BranelinSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BranelinSDKCore.getInstance().onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BranelinSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BranelinSDKCore.getInstance().onActivityDestroy(this);
    }
}
