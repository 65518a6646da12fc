// Stand-in for the share SDK's entry point: keeps each platform's settings and one Platform per name (Cmcc for the carrier login).
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.cmcc.Cmcc;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static Activity activity;

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    static HashMap<String, Object> devInfo(String name) {
        return devInfos.getOrDefault(name, new HashMap<>());
    }

    public static Platform getPlatform(String name) {
        return name == null ? null : platforms.computeIfAbsent(name, n -> n.equals(Cmcc.NAME) ? new Cmcc() : new Platform(n));
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
