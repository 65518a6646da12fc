// Stand-in for the one-tap phone login SDK's token result (JSON bean).
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    public String code;
    public String msg;
    public String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
