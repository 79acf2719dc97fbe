package com.lansania.mobileads;

/**
 * An ad error with a number the reports carry.
 */
public interface LansaNiaError {
    int getIntCode();
}
