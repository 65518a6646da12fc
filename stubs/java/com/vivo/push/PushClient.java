// Stand-in for the vivo push client: no vivo push service here, so the device is registered only once the channel delivered an id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** Failure state of turnOnPush while the device has no registration id. */
    public static final int STATE_NOT_REGISTERED = 1;
    /** Registration id delivered by the vivo channel (VivoPushMessageReceiver), or null. */
    public static String regId;

    private static final PushClient s_instance = new PushClient();

    public static PushClient getInstance(Context context) {
        return s_instance;
    }

    /** Nothing to connect to on this machine. */
    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(regId != null ? 0 : STATE_NOT_REGISTERED);
    }

    public String getRegId() {
        return regId;
    }
}
