// Stand-in for the Facebook network's interstitial adapter (behaviour in StandInInterstitial).
package com.lansania.mobileads;

public class FacebookInterstitial extends StandInInterstitial {
}
