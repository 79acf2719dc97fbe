/*
 * Holds one global customData string that any code can read or replace.
 */
package com.galvono;

public class SdkConfig {

    public static String customData = "";

}
