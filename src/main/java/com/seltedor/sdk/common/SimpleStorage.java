package com.seltedor.sdk.common;

import com.seltedor.shield.activity.ActivityManager;
import com.orhanobut.hawk.Hawk;

/**
 * Thin string key-value store on Hawk. It sets Hawk up once, lazily on the first put or get, with
 * the current activity as context, so at least one activity must be current by then. With a null
 * default, get returns whatever Hawk.get(key) returns for a missing key.
 */
public final class SimpleStorage {
    private static boolean s_isInit = false;

    public static void put(String key, String value) {
        init();
        Hawk.put(key, value);
    }

    public static String get(String key, String defaultValue) {
        init();
        if (defaultValue != null) {
            return Hawk.get(key, defaultValue);
        } else
            return Hawk.get(key);
    }

    private static void init() {
        if (!s_isInit) {
            s_isInit = true;
            Hawk.init(ActivityManager.getInstance().getCurActivity()).build();
        }
    }
}
