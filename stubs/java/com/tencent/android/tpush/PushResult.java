// Stand-in for what the XG/TPNS push SDK's shown and clicked results share, read from the delivered broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Reads each field from the broadcast intent's extras; absent numbers give 0, absent strings null.
 */
abstract class PushResult {
    final Intent intent;

    PushResult(Intent intent) {
        this.intent = intent;
    }

    public long getMsgId() {
        return intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
    }

    public String getTitle() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
    }

    public String getContent() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
    }

    public String getCustomContent() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public int getPushChannel() {
        return intent.getIntExtra(XGPushBaseReceiver.EXTRA_PUSH_CHANNEL, 0);
    }

    public int getNotificationActionType() {
        return intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 0);
    }
}
