/*
 * Copies a TIMFriendResult's identifier, result code and result info into a new WritableMap. It
 * matches LKIMCheckFriendResult.toMap except that no result type is included.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.friendship.TIMFriendResult;

public class LKIMFriendResult {
    public static WritableMap toMap(TIMFriendResult object) {
        WritableMap dic = Arguments.createMap();
        dic.putString("identifier", object.getIdentifier());
        dic.putInt("resultCode", object.getResultCode());
        dic.putString("resultInfo", object.getResultInfo());
        return dic;
    }
}
