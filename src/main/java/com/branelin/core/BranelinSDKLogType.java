package com.branelin.core;

/**
 * Level of an SDK log event, sent as its "type".
 */
public enum BranelinSDKLogType {
    info, warning, error;

    public String getName() {
        return name();
    }
}
