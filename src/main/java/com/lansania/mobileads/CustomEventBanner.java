/*
 * Defines the contract for a banner adapter: the banner view calls loadBanner with a listener and
 * the two extras maps, and the adapter answers through that listener. onInvalidate is called
 * before the adapter is dropped or replaced.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A network's banner adapter, named by class in the waterfall.
 */
public abstract class CustomEventBanner {
    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(LansaNiaErrorCode errorCode);

        void onBannerClicked();

        void onBannerCollapsed();
    }

    protected abstract void loadBanner(Context context, CustomEventBannerListener listener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();
}
