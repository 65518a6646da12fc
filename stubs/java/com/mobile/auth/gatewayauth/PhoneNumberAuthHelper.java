// Stand-in for the one-tap phone login SDK (sign-in, not rebuilt): the environment can't do one-tap login unless a test set a token.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    // Test hook: with a token set the environment is usable and token requests succeed with it.
    public static String testToken;

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public boolean checkEnvAvailable() {
        return testToken != null;
    }

    public void getVerifyToken(int timeout) {
        answer();
    }

    public void getLoginToken(Context context, int timeout) {
        answer();
    }

    public void accelerateVerify(int timeout, PreLoginResultListener preLoginListener) {
        if (testToken != null) {
            preLoginListener.onTokenSuccess(ret("600000", "success", null));
        } else {
            preLoginListener.onTokenFailed("", UNSUPPORTED_MSG);
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    // No custom XML or view layouts are ever registered, so there is nothing to remove.
    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    // No login page or loading view is ever shown.
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static final String UNSUPPORTED_MSG = "one-tap login is not supported in this environment";

    private static String ret(String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.code = code;
        ret.msg = msg;
        ret.token = token;
        return JSON.toJSONString(ret);
    }

    private void answer() {
        if (testToken != null) {
            listener.onTokenSuccess(ret("600000", "success", testToken));
        } else {
            listener.onTokenFailed(ret("600025", UNSUPPORTED_MSG, null));
        }
    }
}
