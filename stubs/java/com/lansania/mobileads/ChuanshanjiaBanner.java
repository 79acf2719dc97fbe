// Stand-in for the Chuanshanjia network's banner adapter: fills with a plain coloured view when
// the placement id is set; a tap on it is a click.
package com.lansania.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.Map;

public class ChuanshanjiaBanner extends CustomEventBanner {
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener listener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        String placementId = StandInNetwork.placementId(serverExtras);
        if (placementId == null) {
            listener.onBannerFailed(LansaNiaErrorCode.NO_FILL);
            return;
        }
        View view = StandInNetwork.adView(context, "BANNER " + placementId, Color.rgb(0x0F, 0x76, 0x6E));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked();
            }
        });
        listener.onBannerLoaded(view);
    }

    @Override
    protected void onInvalidate() {
    }
}
