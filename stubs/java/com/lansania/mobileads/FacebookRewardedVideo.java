// Stand-in for the Facebook network's rewarded-video adapter (behaviour in StandInRewardedVideo).
package com.lansania.mobileads;

public class FacebookRewardedVideo extends StandInRewardedVideo {
}
