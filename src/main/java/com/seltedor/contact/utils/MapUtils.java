/*
 * Reads values from maps supplied by JavaScript. A null map, a missing key and an explicit null
 * value all count as absent.
 */
package com.seltedor.contact.utils;

import com.facebook.react.bridge.ReadableMap;

public final class MapUtils {
    public static boolean isValidKey(ReadableMap map, String key) {
        if (map == null) {
            return false;
        }

        if (!map.hasKey(key)) {
            return false;
        }

        return !map.getDynamic(key).isNull();
    }

    public static long getLong(ReadableMap map, String key) {
        if (isValidKey(map, key)) {
            // Expects the value as a decimal string. A non-numeric string throws
            // NumberFormatException, while an absent value yields 0.
            return Long.valueOf(map.getString(key));
        }

        return 0;
    }
}
