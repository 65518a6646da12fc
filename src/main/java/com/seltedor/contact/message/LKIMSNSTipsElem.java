/*
 * Serializes a friendship system element on top of LKIMElem.toMap. It adds the subtype, five
 * user-id lists converted by Convert.stringList2Array, and the pendency and change-info lists
 * converted entry by entry. Unlike the profile tips element, it registers no instance, so JS gets
 * no instanceId for it.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

public final class LKIMSNSTipsElem {
  public static WritableMap toMap(TIMSNSSystemElem elem) {
    WritableMap data = LKIMElem.toMap(elem);

    data.putInt("subtype", elem.getSubType());

    data.putArray("requestAddFriendUserList", Convert.stringList2Array(elem.getRequestAddFriendUserList()));
    data.putArray("delRequestAddFriendUserList", Convert.stringList2Array(elem.getDelRequestAddFriendUserList()));
    data.putArray("addBlacklistUserList", Convert.stringList2Array(elem.getAddBlacklistUserList()));
    data.putArray("delBlacklistUserList", Convert.stringList2Array(elem.getDelBlacklistUserList()));
    data.putArray("delFriendAddPendencyList", Convert.stringList2Array(elem.getDelFriendAddPendencyList()));

    // The pendency and change-info arrays are written only when the SDK list is non-null, so JS
    // sees those keys missing rather than empty. The five string lists above are always handed to
    // Convert.
    if (elem.getFriendAddPendencyList() != null) {
      WritableArray friendAddPendencyList = Arguments.createArray();
      for(TIMFriendPendencyInfo info : elem.getFriendAddPendencyList()) {
        friendAddPendencyList.pushMap(Convert.friendPendencyInfo2Map(info));
      }
      data.putArray("friendAddPendencyList", friendAddPendencyList);
    }

    if (elem.getChangeInfoList() != null) {
      WritableArray changeInfoList = Arguments.createArray();
      for (TIMSNSChangeInfo info : elem.getChangeInfoList()) {
        changeInfoList.pushMap(Convert.changeInfo2Map(info));
      }
      data.putArray("changeInfoList", changeInfoList);
    }

    return data;
  }
}
