package com.seltedor.sdk.general;

import android.app.Activity;

/**
 * The SMS observer's share of the app's background, foreground and destroy steps.
 */
public final class SMSUtils {
    /**
     * No SMS observer is registered yet, so there is none to pause, resume or destroy.
     */
    public static void destroyObserver(Activity activity) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
