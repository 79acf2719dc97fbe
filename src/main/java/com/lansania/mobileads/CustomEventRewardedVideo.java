package com.lansania.mobileads;

/**
 * A rewarded-video adapter; its server extras are kept as the network's start-up settings.
 */
public abstract class CustomEventRewardedVideo extends CustomEventRewardedAd {
}
