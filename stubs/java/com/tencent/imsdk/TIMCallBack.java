// Stand-in for the IM SDK's result callback (called synchronously; error codes in ImServer).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
