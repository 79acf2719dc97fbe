/*
 * Immutable name and value pair. RequestQueue makes one for each value of each response header, so
 * a repeated name gives several instances.
 */
package com.lansania.volley;

/**
 * One HTTP header of a response.
 */
public final class Header {
    private final String mName;
    private final String mValue;

    public Header(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
