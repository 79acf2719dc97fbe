/*
 * Relays native events such as login results, video ad lifecycle, activity resume and pause, share
 * completion, connectivity changes, package installs and back presses into the Cocos JavaScript
 * runtime. Every callback first calls canCallCocosMethod, which needs both a live
 * MainActivity.currentInstance and the AppState.cocosReady flag. If that check passes, the
 * callback posts a Runnable to the GL thread, and the Runnable builds script text and hands it to
 * Cocos2dxJavascriptJavaBridge.evalString. Events that arrive before the engine is ready are
 * dropped, not queued, and ShareHelper.pendingText is the only shared value this class clears.
 */
package com.zalmemex.cards.mergecard.sdk.own.protocol;

import com.zalmemex.cards.mergecard.MainActivity;

import decoder.StringDecoder;
import app.install.EventLogger;
import app.install.ShareHelper;
import app.bridge.CocosEventListener;
import app.settings.AppState;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Forwards native SDK events to the Cocos JavaScript layer on the GL thread.
 */
public class CocosJsBridge implements CocosEventListener {

    private static final String COCOS_CLASS_NAME;

    static {
        // Runs once, in the static initializer, when the class is first initialized, so every call
        // reuses the same decoded value.
        COCOS_CLASS_NAME = StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public boolean canCallCocosMethod() {
        // The null check comes first so that short-circuit evaluation skips the flag whenever no
        // activity exists. Callers rely on a true result to dereference currentInstance safely.
        return MainActivity.currentInstance != null && AppState.cocosReady;
    }

    @Override
    public void onAccountKitMobile(final String mobile) {
        // If the check fails, the event is discarded for good. Nothing is buffered for replay once
        // Cocos becomes ready.
        if (!canCallCocosMethod()) return;
        // evalString is invoked from inside the Runnable so the script runs on the Cocos GL thread
        // rather than whichever thread delivered this callback.
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The script is a decoded prefix, then the argument, then a decoded suffix. Java
                // string concatenation turns a null mobile into the literal text "null".
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + mobile + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }



    @Override
    public void onLoginBindToken(final String token) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same prefix, value, suffix shape as the other single-argument callbacks, here
                // carrying the token.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }
    @Override
    public void updatePersonInfo(final String token) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same one-argument layout as onLoginBindToken, with the token inserted
                // between two decoded fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }
    @Override
    public void onVideoAdOpen(final String idName, final String adType) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Two arguments need three decoded fragments. For idName "a" and adType "b" the
                // result is fragment1 + "a" + fragment2 + "b" + fragment3.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + idName + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onVideoAdRewarded(final String idName, final String adType) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Mirrors onVideoAdOpen: the ad id and type are spliced in the same order.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + idName + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onVideoAdClose(final String idName, final String adType,final boolean finishWatch) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The boolean is concatenated as text, so finishWatch true puts "true" into the
                // script and false puts "false". The script therefore takes four decoded fragments
                // around the three values.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "")  + idName + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + finishWatch + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onVideoAdLoadFail(final String idName, final String adType) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The load-failure event uses the same two-argument layout as the open and
                // rewarded events.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + idName + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onResume() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // Lifecycle notifications carry no arguments, so the entire script comes from a
                // single decoded string.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onPause() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void afterShare() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A null pendingText means no share is waiting, and no script is run.
                if (ShareHelper.pendingText != null) {
                    // The result of ShareHelper.getCooldownOver() is concatenated too, so its
                    // string form becomes part of the script.
                    Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + ShareHelper.pendingText + StringDecoder.decode(new byte[]{}, "") + ShareHelper.getCooldownOver() + StringDecoder.decode(new byte[]{}, ""));
                    // Clearing the text after sending it means a second afterShare call does not
                    // deliver the same share again.
                    ShareHelper.pendingText = null;
                }
            }
        });
    }

    @Override
    public void networkStatusChanged(final boolean isConnected) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The connectivity flag becomes the text "true" or "false" inside the script.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + isConnected + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onReceiveAdwords() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void adEvent(final String eventName) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Each ad event name produces exactly one evalString call.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onPackageAdd(final String packageInfo) {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // packageInfo is inserted as a single value between two decoded fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + packageInfo + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onInterstitialAdClose() {
        if (!canCallCocosMethod()) return;
        MainActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The event is logged on the GL thread before JavaScript is notified. Because it
                // sits behind the readiness check, nothing is logged when Cocos is not ready.
                EventLogger.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

}
