// Stand-in for the Chuanshanjia network's rewarded-video adapter (behaviour in StandInRewardedVideo).
package com.lansania.mobileads;

public class ChuanshanjiaRewardedVideo extends StandInRewardedVideo {
}
