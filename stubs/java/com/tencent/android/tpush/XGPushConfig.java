// Stand-in for the XG/TPNS push SDK's configuration: keeps each setting in the app's SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** SharedPreferences file holding the settings, under the setter's name without "set". */
    public static final String PREFS = "XGPushConfig";

    private static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * This only records the flag, which the SDK reads to also register the device with vendor push
     * channels.
     */
    public static void enableOtherPush(Context context, boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enableOtherPush", enable).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        put(context, "MiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put(context, "MiPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        put(context, "MzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        put(context, "MzPushAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        put(context, "OppoPushAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        put(context, "OppoPushAppKey", appKey);
    }
}
