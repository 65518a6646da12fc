package com.seltedor.sdk.general;

import android.app.Activity;

/**
 * The phone-state receiver's share of the app's background, foreground and destroy steps.
 */
public final class TelephonyUtils {
    /**
     * No phone-state receiver is registered yet, so there is none to pause, resume or destroy.
     */
    public static void destroyReceiver(Activity activity) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
