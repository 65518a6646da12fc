// Stand-in for the XG receiver of the Xiaomi push channel: turns a broadcast delivered to the app into its callbacks.
package com.tencent.android.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class XMPushMessageReceiver extends BroadcastReceiver {
    /**
     * Broadcast action. With EXTRA_COMMAND it is a command result (EXTRA_ARGUMENTS a String ArrayList,
     * EXTRA_RESULT_CODE a long, 0 = success, -1 if absent, EXTRA_REASON) for onReceiveRegisterResult;
     * without it, a notification click.
     */
    public static final String ACTION = "com.tencent.android.mipush.action.PUSH";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_COMMAND)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, -1L),
                    intent.getStringExtra(EXTRA_REASON)));
        } else {
            onNotificationMessageClicked(context, new MiPushMessage());
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
