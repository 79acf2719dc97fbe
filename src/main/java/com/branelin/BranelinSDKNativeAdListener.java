/*
 * Native-ad callbacks that report only the game entry, with no ad info or error details.
 */
package com.branelin;

import com.base.IPublic;

public interface BranelinSDKNativeAdListener extends IPublic {
    void onNativeAdClicked(String gameEntry);

    void onNativeAdDidShown(String gameEntry);

    void onNativeAdDismissed(String gameEntry);
}
