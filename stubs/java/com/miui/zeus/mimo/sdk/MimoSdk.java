// Stand-in for the Mimo ad SDK (ads, not rebuilt): keeps its settings; no ad is ever fetched.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    private static String appId;
    private static boolean debugOn;
    private static boolean stagingOn;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setStagingOn(boolean on) {
        stagingOn = on;
    }
}
