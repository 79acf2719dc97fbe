// Stand-in for the Chuanshanjia network's splash adapter: a plain coloured view that reports when
// it is shown and is dismissed once it has been on screen.
package com.lansania.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lansania.splashads.CustomEventSplash;

import java.util.Map;

public class ChuanshanjiaSplash extends CustomEventSplash {
    @Override
    protected void loadSplash(Context context, Map<String, String> serverExtras, final CustomEventSplashListener listener) {
        String placementId = StandInNetwork.placementId(serverExtras);
        if (placementId == null) {
            listener.onSplashFailed(LansaNiaErrorCode.NO_FILL.getIntCode(), LansaNiaErrorCode.NO_FILL.toString());
            return;
        }
        View view = StandInNetwork.adView(context, "SPLASH " + placementId, Color.rgb(0xB4, 0x53, 0x09));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onSplashShow();
                StandInNetwork.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashDismissed();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onSplashLoaded(view);
    }
}
