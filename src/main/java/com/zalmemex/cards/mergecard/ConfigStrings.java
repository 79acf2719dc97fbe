/*
 * Holds five shared string constants, each computed once by the static initializer when the class
 * is first used and fixed afterwards.
 */
package com.zalmemex.cards.mergecard;

import decoder.StringDecoder;

public class ConfigStrings {

    public static final String KEY_ONE, KEY_TWO, KEY_THREE, KEY_FOUR, KEY_FIVE;

    static {
        KEY_ONE = StringDecoder.decode(new byte[]{}, "");
        KEY_TWO = StringDecoder.decode(new byte[]{}, "");
        KEY_THREE = StringDecoder.decode(new byte[]{}, "");
        KEY_FOUR = StringDecoder.decode(new byte[]{}, "");
        KEY_FIVE = StringDecoder.decode(new byte[]{}, "");
    }
}
