/*
 * Lists the ad errors, each with the number that reports carry (0 through 9 in declaration order)
 * and a readable message. Code 0 marks an adapter that started up successfully rather than a
 * failure.
 */
package com.lansania.mobileads;

public enum LansaNiaErrorCode implements LansaNiaError {
    ADAPTER_INITIALIZATION_SUCCESS(0, "Adapter initialization success."),
    NO_FILL(1, "No ads found."),
    INTERNAL_ERROR(2, "Unable to serve ad due to invalid internal state."),
    NO_CONNECTION(3, "No internet connection detected."),
    NETWORK_TIMEOUT(4, "Third-party network failed to respond in a timely manner."),
    EXPIRED(5, "Ad expired since it was not shown within the allowed time."),
    ADAPTER_CONFIGURATION_ERROR(6, "Adapter configuration error."),
    REWARDED_CURRENCIES_PARSING_ERROR(7, "Error parsing rewarded currencies JSON header."),
    REWARD_NOT_SELECTED(8, "Reward not selected for rewarded ad."),
    VIDEO_NOT_AVAILABLE(9, "No video loaded for ad unit.");

    private final int mCode;
    private final String mMessage;

    LansaNiaErrorCode(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public int getIntCode() {
        return mCode;
    }

    /**
     * Returns the message rather than the constant's name, so string concatenation and the game
     * listener's error text show the sentence.
     */
    @Override
    public String toString() {
        return mMessage;
    }
}
