/*
 * Builds a TIMFriendCheckInfo from a JavaScript map by copying the check type and the list of user
 * identifiers.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;

public final class LKIMFriendCheckInfo {
    public static TIMFriendCheckInfo toObject(ReadableMap dic) {
        TIMFriendCheckInfo object = new TIMFriendCheckInfo();
        // Each key is applied only when MapUtils.isValidKey accepts it; otherwise the new object's
        // default value is kept.
        if (MapUtils.isValidKey(dic, "checkType")) {
            object.setCheckType(dic.getInt("checkType"));    
        }
        if (MapUtils.isValidKey(dic, "users")) {
            object.setUsers(Convert.array2StringList(dic.getArray("users")));
        }
        return object;
    }
}
