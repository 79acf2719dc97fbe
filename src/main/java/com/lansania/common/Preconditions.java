/*
 * Argument checks that throw on failure: NullPointerException for a null reference,
 * IllegalArgumentException for a false condition.
 */
package com.lansania.common;

import java.util.Locale;

public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object... args) {
        if (!expression) {
            // The message is formatted, with Locale.US, only when the check fails.
            throw new IllegalArgumentException(String.format(Locale.US, errorMessageTemplate, args));
        }
    }
}
