/*
 * Serves as shared state for the rewarded flow, with values written by setters and read by
 * getters. getAdUnitIds searches the adapter map in reverse, turning an adapter class and network
 * id back into ad units. Every reward built from server strings passes through parse, so a missing
 * name or a non-integer amount never becomes a reward.
 */
package com.lansania.mobileads;

import com.lansania.common.LansaNiaReward;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Per ad unit: the loaded adapter and its network id, the rewards on offer and the one chosen,
 * the completion URL and custom data; per adapter class: the reward to pay on completion.
 */
public class RewardStore {
    private final Map<String, CustomEventRewardedAd> mCustomEvents = new HashMap<>();
    private final Map<String, String> mNetworkIds = new HashMap<>();
    private final Map<String, Set<LansaNiaReward>> mAvailableRewards = new HashMap<>();
    private final Map<String, LansaNiaReward> mSelectedRewards = new HashMap<>();
    /**
     * Keyed by the adapter's class rather than by ad unit, so all units loaded with the same class
     * share one stored reward.
     */
    private final Map<Class<?>, LansaNiaReward> mClassRewards = new HashMap<>();
    private final Map<String, String> mCompletionUrls = new HashMap<>();
    private final Map<String, String> mCustomData = new HashMap<>();
    private String mCurrentAdUnitId;
    private String mCustomerId;

    public String getCurrentAdUnitId() {
        return mCurrentAdUnitId;
    }

    public void setCurrentAdUnitId(String adUnitId) {
        mCurrentAdUnitId = adUnitId;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    public CustomEventRewardedAd getCustomEvent(String adUnitId) {
        return mCustomEvents.get(adUnitId);
    }

    public void storeCustomEvent(String adUnitId, CustomEventRewardedAd customEvent, String networkId) {
        mCustomEvents.put(adUnitId, customEvent);
        // Overwrites any earlier adapter and network id for the unit. A null adapter may be
        // stored, and getAdUnitIds skips it.
        mNetworkIds.put(adUnitId, networkId);
    }

    /** The ad units whose loaded adapter is of this class and, when given, has this network id. */
    public Set<String> getAdUnitIds(Class<? extends CustomEventRewardedAd> customEventClass, String networkId) {
        Set<String> ids = new HashSet<>();
        for (Map.Entry<String, CustomEventRewardedAd> entry : mCustomEvents.entrySet()) {
            // The class must match exactly, so a subclass of customEventClass does not count. A
            // null networkId matches any id, while a given one must equal the stored id. Example:
            // two units loaded by the same class with ids A and B both match for null, and only
            // the first matches for A.
            if (entry.getValue() != null && entry.getValue().getClass() == customEventClass
                    && (networkId == null || networkId.equals(mNetworkIds.get(entry.getKey())))) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    public Set<LansaNiaReward> getRewards(String adUnitId) {
        Set<LansaNiaReward> rewards = mAvailableRewards.get(adUnitId);
        // Returns a copy, or an empty set for an unknown unit, so callers can change the result
        // without changing the store.
        return rewards == null ? new HashSet<LansaNiaReward>() : new HashSet<>(rewards);
    }

    public void resetAvailableRewards(String adUnitId) {
        mAvailableRewards.remove(adUnitId);
    }

    public void addReward(String adUnitId, String name, String amount) {
        LansaNiaReward reward = parse(name, amount);
        // A reward that fails to parse is dropped silently, leaving the unit's set as it was.
        if (reward == null) {
            return;
        }
        Set<LansaNiaReward> rewards = mAvailableRewards.get(adUnitId);
        if (rewards == null) {
            rewards = new HashSet<>();
            mAvailableRewards.put(adUnitId, rewards);
        }
        rewards.add(reward);
    }

    /** Chooses the ad unit's reward; a name or amount that is missing or not a number chooses none. */
    public void setReward(String adUnitId, String name, String amount) {
        LansaNiaReward reward = parse(name, amount);
        if (reward != null) {
            mSelectedRewards.put(adUnitId, reward);
        } else {
            // Example: after setReward(u, "coins", "10"), a later setReward(u, "coins", "ten")
            // leaves u with no reward rather than the old one.
            mSelectedRewards.remove(adUnitId);
        }
    }

    /**
     * Removes only the chosen reward; the offered ones stay until resetAvailableRewards.
     */
    public void clearRewards(String adUnitId) {
        mSelectedRewards.remove(adUnitId);
    }

    public LansaNiaReward getSelectedReward(String adUnitId) {
        return mSelectedRewards.get(adUnitId);
    }

    public void setSelectedReward(Class<? extends CustomEventRewardedAd> customEventClass, LansaNiaReward reward) {
        mClassRewards.put(customEventClass, reward);
    }

    public LansaNiaReward getStoredReward(Class<? extends CustomEventRewardedAd> customEventClass) {
        return mClassRewards.get(customEventClass);
    }

    public String getCompletionUrl(String adUnitId) {
        return mCompletionUrls.get(adUnitId);
    }

    public void setCompletionUrl(String adUnitId, String url) {
        mCompletionUrls.put(adUnitId, url);
    }

    public String getCustomData(String adUnitId) {
        return mCustomData.get(adUnitId);
    }

    public void setCustomData(String adUnitId, String customData) {
        mCustomData.put(adUnitId, customData);
    }

    private static LansaNiaReward parse(String name, String amount) {
        if (name == null || amount == null) {
            return null;
        }
        try {
            // A null name or amount returns null before parsing. Example: amount " 25 " trims to
            // 25, while "ten", an empty string or "3000000000" (beyond int range) throws
            // NumberFormatException and yields null. A negative amount such as "-5" parses and is
            // passed on.
            return LansaNiaReward.success(name, Integer.parseInt(amount.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
