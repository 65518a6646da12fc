// Stand-in for the share SDK's carrier login session (sign-in, not rebuilt): every step fails unless a test set a result.
package cn.sharesdk.cmcc.core;

import cn.sharesdk.cmcc.utils.CmccCallback;

public class a_2 {
    // Test hook: the result JSON (e.g. {"token":"..."}) every step completes with.
    public static String testResult;

    private String appId;
    private String appKey;
    private String phone;
    private String verifyCode;
    private CmccCallback<String> callback;

    public void a(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void a(CmccCallback<String> callback) {
        this.callback = callback;
    }

    public void a(String phone) {
        this.phone = phone;
    }

    public void b(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    // Runs one step of the login; the answer goes to the callback set last.
    public void c(String step) {
        if (testResult != null) {
            callback.complete(testResult);
        } else {
            callback.error(new Throwable("carrier login is not available here (step " + step + ")"));
        }
    }
}
