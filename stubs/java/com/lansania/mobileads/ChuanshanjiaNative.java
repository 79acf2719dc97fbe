// Stand-in for the Chuanshanjia network's native-ad adapter: a plain coloured view that counts an
// impression when it is put on screen and a click when tapped.
package com.lansania.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lansania.nativeads.BaseNativeAd;
import com.lansania.nativeads.NativeErrorCode;

import java.util.Map;

public class ChuanshanjiaNative extends BaseNativeAd {
    private View mView;

    @Override
    protected void loadNativeAd(Context context, Map<String, String> serverExtras, NativeListener listener) {
        String placementId = StandInNetwork.placementId(serverExtras);
        if (placementId == null) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        mView = StandInNetwork.adView(context, "NATIVE " + placementId, Color.rgb(0x6D, 0x28, 0xD9));
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                notifyAdImpressed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAdClicked();
            }
        });
        listener.onNativeAdLoaded(this);
    }

    @Override
    public View getNativeAdView() {
        return mView;
    }
}
