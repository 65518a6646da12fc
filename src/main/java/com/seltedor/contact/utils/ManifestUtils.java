package com.seltedor.contact.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seltedor.shield.activity.ActivityManager;

/**
 * Reads the application's manifest meta-data as strings.
 */
public final class ManifestUtils {
    /**
     * Returns "" when the key is missing. As in ADChannelFactory, every "seltedor" is removed, so
     * "seltedor12345" keeps a numeric value a string in the manifest and is read as "12345".
     */
    public static String getApplicationMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(name)) {
                return String.valueOf(info.metaData.get(name)).replace("seltedor", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing To Do.
        }
        return "";
    }

    /**
     * Reads through the current activity.
     */
    public static String getApplicationMetaValue(String name) {
        return getApplicationMetaValue(ActivityManager.getInstance().getCurActivity(), name);
    }
}
