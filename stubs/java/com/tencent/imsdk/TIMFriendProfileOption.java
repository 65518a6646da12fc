// Stand-in for the IM SDK's friend profile cache option: kept as given.
package com.tencent.imsdk;

public class TIMFriendProfileOption {
    private int expiredSeconds;

    public void setExpiredSeconds(int seconds) {
        expiredSeconds = seconds;
    }

    public int getExpiredSeconds() {
        return expiredSeconds;
    }
}
