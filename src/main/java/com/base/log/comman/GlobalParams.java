/*
 * Holds key-value pairs in a static concurrent map shared across threads. put adds or overwrites a
 * pair, and a null value deletes the key. applyTo copies every pair present at that moment into an
 * event through Event.add.
 */
package com.base.log.comman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters added to every event made after they are set.
 */
public class GlobalParams {
    private static final Map<String, Object> params = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public static boolean remove(String key) {
        return key != null && params.remove(key) != null;
    }

    /**
     * The concurrent map lets this loop run while other threads put or remove, without a
     * ConcurrentModificationException.
     */
    public static void applyTo(Event event) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            event.add(e.getKey(), e.getValue());
        }
    }
}
