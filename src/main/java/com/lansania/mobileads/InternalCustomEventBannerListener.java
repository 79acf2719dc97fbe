/*
 * Adds expand and auto-refresh pause and resume callbacks to the standard banner listener's load,
 * failure, click and collapse events.
 */
package com.lansania.mobileads;

import android.view.View;

/**
 * Internal listener for custom event banner events, with auto-refresh control.
 */
public interface InternalCustomEventBannerListener extends CustomEventBanner.CustomEventBannerListener {
    @Override
    public void onBannerLoaded(View bannerView);

    @Override
    public void onBannerFailed(LansaNiaErrorCode errorCode);

    @Override
    public void onBannerClicked();

    public void onBannerExpanded();

    @Override
    public void onBannerCollapsed();

    public void onResumeAutoRefresh();

    public void onPauseAutoRefresh();
}
