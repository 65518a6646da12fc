package com.seltedor.sdk.general;

/**
 * Runtime permission answers that the game activities hand on.
 */
public final class PermissionsUtils {
    /**
     * The engine makes no permission request of its own yet, so no answer is waiting here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
