// Stand-in for the Huawei push base receiver: turns a push broadcast delivered to the app into its callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    /** Broadcast action; EXTRA_TOKEN (String), EXTRA_MSG (byte[]) or EXTRA_EVENT (an Event name) picks the callback. */
    public static final String ACTION = "com.huawei.hms.support.api.push.action.PUSH";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_EVENT = "event";

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (intent.hasExtra(EXTRA_TOKEN)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (intent.hasExtra(EXTRA_MSG)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
        } else if (intent.hasExtra(EXTRA_EVENT)) {
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Returns whether the message was handled; the base receiver handles none. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
