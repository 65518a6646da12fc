// Stand-in for the Mob SDK's resource helper: looks resources up by name in the app's package (0 when missing).
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
