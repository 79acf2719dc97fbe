/*
 * Adds only the non-null elements to a collection; a null varargs array adds nothing.
 */
package com.lansania.common.util;

import java.util.Collection;

public class LansaNiaCollections {
    @SafeVarargs
    public static <T> void addAllNonNull(Collection<? super T> c, T... elements) {
        if (elements == null) {
            return;
        }
        for (T e : elements) {
            if (e != null) {
                c.add(e);
            }
        }
    }
}
