package com.mopub;

import android.os.Bundle;

import com.branelin.BraneLinSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's Cocos activity. It hands itself to MopubCocosPlugin and routes the SDK's replies to
 * the engine's JavaScript on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MopubCocosPlugin.mActivity = this;
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(final String index, final String result) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("MopubCocosPlugin.callBackToCocos("
                                + JSONObject.quote(index) + "," + JSONObject.quote(result) + ")");
                    }
                });
            }
        });
    }
}
