// Stand-in for the IM SDK's friend check query (checkType 1 my list only, 2 both lists).
package com.tencent.imsdk.friendship;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendCheckInfo {
    private int checkType = 2;
    private List<String> users = new ArrayList<>();

    public void setCheckType(int t) {
        checkType = t;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setUsers(List<String> u) {
        users = u;
    }

    public List<String> getUsers() {
        return users;
    }
}
