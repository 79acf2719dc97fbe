package com.lansania.common.util;

import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    private static final AtomicLong sNextId = new AtomicLong(1);

    /** A number that no earlier call in this process has returned. */
    public static long generateUniqueId() {
        return sNextId.getAndIncrement();
    }
}
