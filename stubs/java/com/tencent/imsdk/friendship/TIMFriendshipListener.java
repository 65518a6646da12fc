// Stand-in for the IM SDK's friendship listener: friend list changes, friend requests and friends' profile changes.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMSNSChangeInfo;

import java.util.List;

public interface TIMFriendshipListener {
    void onAddFriends(List<String> identifiers);

    void onDelFriends(List<String> identifiers);

    void onFriendProfileUpdate(List<TIMSNSChangeInfo> changes);

    void onAddFriendReqs(List<TIMFriendPendencyInfo> requests);
}
