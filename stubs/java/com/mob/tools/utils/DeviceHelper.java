// Stand-in for the Mob SDK's device helper: permission checks on the given context.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public boolean checkPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
