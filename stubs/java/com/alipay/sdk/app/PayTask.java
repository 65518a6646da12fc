// Stand-in for the Alipay pay SDK (billing, not rebuilt): every payment ends unpaid (user cancel) unless a test set a result.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.Map;

public class PayTask {
    // Test hooks: the result map payV2 returns, and the H5 result payInterceptorWithUrl reports
    // (null: the URL is not taken over).
    public static Map<String, String> testResult;
    public static H5PayResultModel testH5Result;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    static Map<String, String> userCancel() {
        return Map.of("resultStatus", "6001", "result", "", "memo", "Alipay is not installed; cancelled");
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return testResult != null ? testResult : userCancel();
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        if (testH5Result == null) {
            return false;
        }
        callback.onPayResult(testH5Result);
        return true;
    }
}
