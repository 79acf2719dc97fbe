/*
 * Empty marker interface; implementing it adds no methods or behavior of its own.
 */
package com.zalmemex.cards.mergecard.sdk.game;

public interface UnProguard {
}
