package com.lansania.common;

/**
 * Marks a member that is wider than it needs to be so that tests can reach it.
 */
public @interface VisibleForTesting {
}
