// Stand-in for the IM SDK's profile system element (a type callers convert; profile changes go to TIMFriendshipListener).
package com.tencent.imsdk;

import java.util.Map;

public class TIMProfileSystemElem extends TIMElem {
    int subType;
    String fromUser;
    Map<String, Object> itemMap;

    public TIMElemType getType() {
        return TIMElemType.ProfileTips;
    }

    public int getSubType() {
        return subType;
    }

    public String getFromUser() {
        return fromUser;
    }

    public Map<String, Object> getItemMap() {
        return itemMap;
    }
}
