// Stand-in for the Chuanshanjia network's interstitial adapter (behaviour in StandInInterstitial).
package com.lansania.mobileads;

public class ChuanshanjiaInterstitial extends StandInInterstitial {
}
