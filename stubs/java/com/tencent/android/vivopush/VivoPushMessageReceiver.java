// Stand-in for the XG receiver of the vivo push channel: turns a broadcast delivered to the app into its callbacks.
package com.tencent.android.vivopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushMessageReceiver extends BroadcastReceiver {
    /** Broadcast action; with EXTRA_REG_ID it delivers the registration id, without it a notification click. */
    public static final String ACTION = "com.tencent.android.vivopush.action.PUSH";
    public static final String EXTRA_REG_ID = "regId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else {
            onNotificationMessageClicked(context, new UPSNotificationMessage());
        }
    }

    /** The vivo client keeps the id the channel delivered. */
    public void onReceiveRegId(Context context, String regId) {
        PushClient.regId = regId;
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
