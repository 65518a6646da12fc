// Stand-in for the Hawk storage library: key-value storage kept in SharedPreferences.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public final class Hawk {
    static SharedPreferences sPrefs;

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    /**
     * Stores the string as it is, where Hawk serialises and encrypts each value and accepts any
     * type.
     */
    public static void put(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return sPrefs.getString(key, null);
    }

    public static String get(String key, String defaultValue) {
        return sPrefs.getString(key, defaultValue);
    }
}
