/*
 * Immutable reward result, made only through the two factories.
 */
package com.lansania.common;

/**
 * A reward: its label and amount, or a failure to reward.
 */
public final class LansaNiaReward {
    private final boolean mSuccess;
    private final String mLabel;
    private final int mAmount;

    private LansaNiaReward(boolean success, String label, int amount) {
        mSuccess = success;
        mLabel = label;
        mAmount = amount;
    }

    public static LansaNiaReward success(String label, int amount) {
        return new LansaNiaReward(true, label, amount);
    }

    public static LansaNiaReward failure() {
        // A failure carries an empty label and amount 0, so label and amount mean nothing unless
        // isSuccessful is true.
        return new LansaNiaReward(false, "", 0);
    }

    public boolean isSuccessful() {
        return mSuccess;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAmount() {
        return mAmount;
    }
}
