// Stand-in for the XG receiver of the Huawei push channel: the Huawei base receiver's callbacks, nothing more here.
package com.tencent.android.hwpush;

import com.huawei.hms.support.api.push.PushReceiver;

public class HWPushMessageReceiver extends PushReceiver {
}
