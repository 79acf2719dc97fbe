package com.lansania.nativeads;

import android.os.SystemClock;

/**
 * A tracked instance and the time it became visible.
 */
class ImpressionRecord<T> {
    final T instance;
    long timestamp;

    ImpressionRecord(T instance) {
        this.instance = instance;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
