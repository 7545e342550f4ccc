/*
 * Small null-aware helpers: a null guard that throws with the given message or returns its
 * argument, a non-null and non-empty collection test, and an equality test where two nulls count
 * as equal.
 */
package com.netease.cm.core.utils;

import java.util.Collection;

public class DataUtils {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static boolean valid(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
