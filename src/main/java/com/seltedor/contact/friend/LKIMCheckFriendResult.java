/*
 * Copies a TIMCheckFriendResult's identifier, result code, result info and result type into a new
 * React Native WritableMap under fixed keys, so friend-check outcomes can be returned to
 * JavaScript.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;

public final class LKIMCheckFriendResult {
    public static WritableMap toMap(TIMCheckFriendResult object) {
        WritableMap dic = Arguments.createMap();
        dic.putString("identifier", object.getIdentifier());
        dic.putInt("resultCode", object.getResultCode());
        dic.putString("resultInfo", object.getResultInfo());
        dic.putInt("resultType", object.getResultType());
        return dic;
    }
}
