// Stand-in for the share SDK's logger: writes to android.util.Log.
package cn.sharesdk.framework.utils;

import android.util.Log;

public class SSDKLog {
    private static final SSDKLog INSTANCE = new SSDKLog();

    public static SSDKLog b() {
        return INSTANCE;
    }

    public void d(Throwable t) {
        Log.d("ShareSDK", "", t);
    }

    public void i(Throwable t) {
        Log.i("ShareSDK", "", t);
    }
}
