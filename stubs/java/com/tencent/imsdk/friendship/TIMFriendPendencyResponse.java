// Stand-in for the IM SDK's friend request list page (seq: where the next page starts, 0 at the end).
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendPendencyResponse {
    private final List<TIMFriendPendencyItem> items;
    private final long seq, timestamp, unreadCnt;

    public TIMFriendPendencyResponse(List<TIMFriendPendencyItem> items, long seq, long timestamp, long unreadCnt) {
        this.items = items;
        this.seq = seq;
        this.timestamp = timestamp;
        this.unreadCnt = unreadCnt;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUnreadCnt() {
        return unreadCnt;
    }
}
