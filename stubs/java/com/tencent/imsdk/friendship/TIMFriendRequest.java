// Stand-in for the IM SDK's friend request (addType 1 one-way, 2 both ways).
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
    private final String identifier;
    private String addSource, addWording, friendGroup, remark;
    private int addType = 2;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddSource(String s) {
        addSource = s;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddType(int t) {
        addType = t;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddWording(String w) {
        addWording = w;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setFriendGroup(String g) {
        friendGroup = g;
    }

    public String getFriendGroup() {
        return friendGroup;
    }

    public void setRemark(String r) {
        remark = r;
    }

    public String getRemark() {
        return remark;
    }
}
