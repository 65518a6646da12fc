// Stand-in for the XG/TPNS push manager: keeps the activity in front, as each activity reports its resume and pause.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
    static Activity s_frontActivity;

    public static void onActivityStarted(Activity activity) {
        s_frontActivity = activity;
    }

    public static void onActivityStoped(Activity activity) {
        if (s_frontActivity == activity) {
            s_frontActivity = null;
        }
    }
}
