package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

public final class LKIMSNSTipsElem {
  /**
   * Builds on LKIMElem's base map. The five string lists always go through
   * Convert.stringList2Array, with no null check here. The two object lists are left out when
   * null.
   */
  public static WritableMap toMap(TIMSNSSystemElem data) {
    WritableMap elem = LKIMElem.toMap(data);

    elem.putInt("subtype", data.getSubType());

    elem.putArray("requestAddFriendUserList", Convert.stringList2Array(data.getRequestAddFriendUserList()));
    elem.putArray("delRequestAddFriendUserList", Convert.stringList2Array(data.getDelRequestAddFriendUserList()));
    elem.putArray("addBlacklistUserList", Convert.stringList2Array(data.getAddBlacklistUserList()));
    elem.putArray("delBlacklistUserList", Convert.stringList2Array(data.getDelBlacklistUserList()));
    elem.putArray("delFriendAddPendencyList", Convert.stringList2Array(data.getDelFriendAddPendencyList()));

    if (data.getFriendAddPendencyList() != null) {
      WritableArray friendAddPendencyList = Arguments.createArray();
      for(TIMFriendPendencyInfo info : data.getFriendAddPendencyList()) {
        friendAddPendencyList.pushMap(Convert.friendPendencyInfo2Map(info));
      }
      elem.putArray("friendAddPendencyList", friendAddPendencyList);
    }

    if (data.getChangeInfoList() != null) {
      WritableArray changeInfoList = Arguments.createArray();
      for (TIMSNSChangeInfo info : data.getChangeInfoList()) {
        changeInfoList.pushMap(Convert.changeInfo2Map(info));
      }
      elem.putArray("changeInfoList", changeInfoList);
    }

    return elem;
  }
}
