// Stand-in for the IM SDK's friend request list entry (type 1 received, 2 sent).
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyItem {
    private final String identifier, nickname, addSource, addWording;
    private final int type;
    private final long addTime;

    public TIMFriendPendencyItem(String identifier, String nickname, int type, String addSource, String addWording,
                                 long addTime) {
        this.identifier = identifier;
        this.nickname = nickname;
        this.type = type;
        this.addSource = addSource;
        this.addWording = addWording;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    public long getAddTime() {
        return addTime;
    }
}
