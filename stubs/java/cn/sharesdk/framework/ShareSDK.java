// Stand-in for the share SDK's entry point: keeps each platform's settings and one Platform per name.
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static Activity activity;

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    public static Platform getPlatform(String name) {
        return name == null ? null : platforms.computeIfAbsent(name, Platform::new);
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
