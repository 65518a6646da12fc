// Stand-in for the IM SDK's background parameters (badge counts): kept as given.
package com.tencent.imsdk;

public class TIMBackgroundParam {
    private int c2cUnread, groupUnread;

    public void setC2cUnread(int n) {
        c2cUnread = n;
    }

    public void setGroupUnread(int n) {
        groupUnread = n;
    }
}
