// Stand-in for the IM SDK's device helpers: the phone brand from android.os.Build.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private static boolean is(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandVivo() {
        return is("vivo");
    }

    public static boolean isBrandXiaoMi() {
        return is("xiaomi");
    }

    public static boolean isBrandOppo() {
        return is("oppo");
    }

    public static boolean isBrandHuawei() {
        return is("huawei");
    }

    public static boolean isBrandMeizu() {
        return is("meizu");
    }
}
