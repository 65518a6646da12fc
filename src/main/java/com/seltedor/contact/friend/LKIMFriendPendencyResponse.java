/*
 * Turns a TIMFriendPendencyResponse into a WritableMap. Each pending item is converted by
 * LKIMFriendPendencyItem.toMap into a pendencies array, and the seq, timestamp and unread count
 * are copied beside it.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;

public final class LKIMFriendPendencyResponse {
    public static WritableMap toMap(TIMFriendPendencyResponse object) {
        WritableMap dic = Arguments.createMap();
       
        WritableArray array = Arguments.createArray();
        // With a null item list the pendencies key is left out, while an empty list still yields
        // an empty array.
        if (object.getItems() != null) {
            for(TIMFriendPendencyItem ele: object.getItems()) {
                array.pushMap(LKIMFriendPendencyItem.toMap(ele));
            }
            dic.putArray("pendencies", array);
        }

        // All three counters are long values narrowed by int casts.
        dic.putInt("seq", (int)object.getSeq());
        dic.putInt("timestamp", (int)object.getTimestamp());
        dic.putInt("unreadCount", (int)object.getUnreadCnt());
        return dic;
    }
}
