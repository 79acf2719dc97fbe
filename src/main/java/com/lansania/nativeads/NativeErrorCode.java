/*
 * Lists the failures a native-ad load can report, each with a numeric code returned through
 * LansaNiaError and a message.
 */
package com.lansania.nativeads;

import com.lansania.mobileads.LansaNiaError;

public enum NativeErrorCode implements LansaNiaError {
    NETWORK_NO_FILL(1, "No ads found."),
    NETWORK_TIMEOUT(2, "Third-party network failed to respond in a timely manner."),
    NATIVE_ADAPTER_CONFIGURATION_ERROR(3, "Adapter configuration error."),
    UNSPECIFIED(4, "Unspecified error occurred.");

    private final int mCode;
    private final String mMessage;

    NativeErrorCode(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public int getIntCode() {
        return mCode;
    }

    /**
     * Gives the message rather than the constant name, so printing NETWORK_NO_FILL shows "No ads
     * found.".
     */
    @Override
    public String toString() {
        return mMessage;
    }
}
