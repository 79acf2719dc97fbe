/*
 * Holds one ad network's pacing values for interstitial and rewarded ads: show cool-downs, daily
 * show limits and load cool-downs, all fixed at construction, plus last close and load times that
 * setters update. It performs no checks itself; it only stores and returns these values, and
 * toString renders most of them for logging.
 */
package com.galvono;

import androidx.annotation.NonNull;

/**
 * 网络最近一次关闭/加载时间，每日最大展示次数，冷却时间。
 */
public class NetworkShowStrategy {

    private String network;

    /**
     * The four last-time fields are set only by their setters, so before any setter call they read
     * 0.
     */
    private long lastTimeInterstitialClose;
    private long interstitialCoolDown;
    private int interstitialMaxDaily;
    private long lastTimeRewardClose;
    private long rewardCoolDown;
    private int rewardMaxDaily;
    /**
     * Load cool-downs are kept apart from the show cool-downs above, one for each ad format.
     */
    private long rewardLoadCoolDown;
    private long interstitialLoadCoolDown;
    private long lastTimeInterstitialLoad;
    private long lastTimeRewardLoad;

    /**
     * Argument order matters: the reward load cool-down comes before the interstitial load
     * cool-down, the reverse of the interstitial-first order used for show values, and swapping
     * two long arguments still compiles.
     */
    public NetworkShowStrategy(String network, long interstitialCoolDown, int interstitialMaxDaily, long rewardCoolDown, int rewardMaxDaily, long rewardLoadCoolDown, long interstitialLoadCoolDown) {
        this.network = network;
        this.interstitialCoolDown = interstitialCoolDown;
        this.interstitialMaxDaily = interstitialMaxDaily;
        this.rewardCoolDown = rewardCoolDown;
        this.rewardMaxDaily = rewardMaxDaily;
        this.rewardLoadCoolDown = rewardLoadCoolDown;
        this.interstitialLoadCoolDown = interstitialLoadCoolDown;
    }

    public long getInterstitialCoolDown() {
        return interstitialCoolDown;
    }

    public long getInterstitialLoadCoolDown() {
        return interstitialLoadCoolDown;
    }

    public int getInterstitialMaxDaily() {
        return interstitialMaxDaily;
    }

    public void setLastTimeRewardClose(long lastTimeRewardClose) {
        this.lastTimeRewardClose = lastTimeRewardClose;
    }

    public long getLastTimeRewardLoad() {
        return lastTimeRewardLoad;
    }

    public long getLastTimeInterstitialClose() {
        return lastTimeInterstitialClose;
    }

    public long getLastTimeRewardClose() {
        return lastTimeRewardClose;
    }

    public String getNetwork() {
        return network;
    }

    public long getRewardCoolDown() {
        return rewardCoolDown;
    }

    public long getRewardLoadCoolDown() {
        return rewardLoadCoolDown;
    }

    public int getRewardMaxDaily() {
        return rewardMaxDaily;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out lastTimeInterstitialLoad and lastTimeRewardLoad, so load timestamps never
        // appear in this string.
        return "JDNetworkShowStrategy" +
                "---network:" + network +
                "---lastTimeInterstitialClose:" + lastTimeInterstitialClose +
                "---interstitialCoolDown:" + interstitialCoolDown +
                "---interstitialMaxDaily:" + interstitialMaxDaily +
                "---lastTimeRewardClose:" + lastTimeRewardClose +
                "---rewardCoolDown:" + rewardCoolDown +
                "---rewardMaxDaily:" + rewardMaxDaily +
                "---rewardLoadCoolDown:" + rewardLoadCoolDown +
                "---interstitialLoadCoolDown:" + interstitialLoadCoolDown;
    }

    public void setLastTimeInterstitialLoad(long lastTimeInterstitialLoad) {
        this.lastTimeInterstitialLoad = lastTimeInterstitialLoad;
    }

    public void setLastTimeRewardLoad(long lastTimeRewardLoad) {
        this.lastTimeRewardLoad = lastTimeRewardLoad;
    }

    public void setLastTimeInterstitialClose(long lastInterstitialShowTime) {
        this.lastTimeInterstitialClose = lastInterstitialShowTime;
    }

    public long getLastTimeInterstitialLoad() {
        return lastTimeInterstitialLoad;
    }
}
