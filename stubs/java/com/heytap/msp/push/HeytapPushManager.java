// Stand-in for the OPPO (HeyTap) push manager: no OPPO push service here, so the device stays unregistered.
package com.heytap.msp.push;

public class HeytapPushManager {
    /** Registration id; null (unregistered) unless a test sets one. */
    public static String registerID;

    public static String getRegisterID() {
        return registerID;
    }
}
