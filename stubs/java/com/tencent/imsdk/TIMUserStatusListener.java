// Stand-in for the IM SDK's user status listener (the in-process server never forces a logout).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
