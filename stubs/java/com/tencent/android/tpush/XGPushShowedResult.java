// Stand-in for the XG/TPNS push SDK's notification-shown result, read from the delivered broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends PushResult {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }

    public String getActivity() {
        return intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public int getNotifactionId() {
        return intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ID, 0);
    }
}
