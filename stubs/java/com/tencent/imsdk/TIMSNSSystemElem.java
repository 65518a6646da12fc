// Stand-in for the IM SDK's friendship system element (a type callers convert; friendship events go to TIMFriendshipListener).
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

import java.util.List;

public class TIMSNSSystemElem extends TIMElem {
    int subType;
    List<String> requestAddFriendUserList, delRequestAddFriendUserList, addBlacklistUserList, delBlacklistUserList,
            delFriendAddPendencyList;
    List<TIMFriendPendencyInfo> friendAddPendencyList;
    List<TIMSNSChangeInfo> changeInfoList;

    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }

    public int getSubType() {
        return subType;
    }

    public List<String> getRequestAddFriendUserList() {
        return requestAddFriendUserList;
    }

    public List<String> getDelRequestAddFriendUserList() {
        return delRequestAddFriendUserList;
    }

    public List<String> getAddBlacklistUserList() {
        return addBlacklistUserList;
    }

    public List<String> getDelBlacklistUserList() {
        return delBlacklistUserList;
    }

    public List<String> getDelFriendAddPendencyList() {
        return delFriendAddPendencyList;
    }

    public List<TIMFriendPendencyInfo> getFriendAddPendencyList() {
        return friendAddPendencyList;
    }

    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return changeInfoList;
    }
}
