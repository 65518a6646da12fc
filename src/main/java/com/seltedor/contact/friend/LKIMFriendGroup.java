/*
 * Converts a TIMFriendGroup into a WritableMap holding its name, its friend identifiers and its
 * user count.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.friendship.TIMFriendGroup;

public final class LKIMFriendGroup {
    public static WritableMap toMap(TIMFriendGroup object) {
        WritableMap dic = Arguments.createMap();

        // The friends array is left out when the group has no list.
        if(object.getFriends() != null) {
            dic.putArray("friends", Convert.stringList2Array(object.getFriends()));
        }

        dic.putString("name", object.getName());
        // The long user count is narrowed by the int cast.
        dic.putInt("userCount", (int)object.getUserCnt());
        return dic;
    }
}
