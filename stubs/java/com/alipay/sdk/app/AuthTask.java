// Stand-in for the Alipay auth SDK (sign-in, not rebuilt): every authorisation ends cancelled unless a test set a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    // Test hook: the result map authV2 returns.
    public static Map<String, String> testResult;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return testResult != null ? testResult : PayTask.userCancel();
    }
}
