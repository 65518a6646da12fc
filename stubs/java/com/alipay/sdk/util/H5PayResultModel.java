// Stand-in for the Alipay pay SDK's H5 pay result; only a test builds one (PayTask.testH5Result).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;
    private final String resultCode;

    public H5PayResultModel(String returnUrl, String resultCode) {
        this.returnUrl = returnUrl;
        this.resultCode = resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }
}
