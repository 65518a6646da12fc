// Stand-in for the IM SDK's value callback (called synchronously; error codes in ImServer).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
