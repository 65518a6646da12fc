// Stand-in for the IM SDK's incoming friend request notice.
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyInfo {
    private final String fromUser, fromUserNickName, addSource, addWording;

    public TIMFriendPendencyInfo(String fromUser, String fromUserNickName, String addSource, String addWording) {
        this.fromUser = fromUser;
        this.fromUserNickName = fromUserNickName;
        this.addSource = addSource;
        this.addWording = addWording;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }
}
