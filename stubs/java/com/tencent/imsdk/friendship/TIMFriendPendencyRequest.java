// Stand-in for the IM SDK's friend request list query (type 1 received, 2 sent, 3 both).
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyRequest {
    private int numPerPage, type = 3;
    private long seq, timestamp;

    public void setNumPerPage(int n) {
        numPerPage = n;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setSeq(long s) {
        seq = s;
    }

    public long getSeq() {
        return seq;
    }

    public void setTimestamp(long t) {
        timestamp = t;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimPendencyGetType(int t) {
        type = t;
    }

    public int getTimPendencyGetType() {
        return type;
    }
}
