// Stand-in for the XG/TPNS push SDK's notification-clicked result, read from the delivered broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends PushResult {
    XGPushClickedResult(Intent intent) {
        super(intent);
    }

    public String getActivityName() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    /** A click unless the broadcast names another action (e.g. the notification was swiped away). */
    public int getActionType() {
        return intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, NotificationAction.clicked.getType());
    }
}
