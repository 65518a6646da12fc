/*
 * Puts a value into a fastjson object only when both key and value are non-null, so a null value
 * leaves the key out rather than storing null.
 */
package com.seltedor.sdk.common;

import com.alibaba.fastjson.JSONObject;

public final class JSONUtils {
    public static void put(JSONObject params, String key, Object value) {
        if (value != null && key != null) {
            params.put(key, value);
        }
    }
}
