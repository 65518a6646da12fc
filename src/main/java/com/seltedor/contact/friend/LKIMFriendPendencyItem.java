/*
 * Copies one TIMFriendPendencyItem's source, time, wording, identifier, nickname and type into a
 * WritableMap. LKIMFriendPendencyResponse calls it once for each pending item.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

public class LKIMFriendPendencyItem {
    public static WritableMap toMap(TIMFriendPendencyItem item) {
        WritableMap dic = Arguments.createMap();
        dic.putString("addSource", item.getAddSource());
        // addTime is narrowed to int by the cast, keeping only its low 32 bits.
        dic.putInt("addTime", (int)item.getAddTime());
        dic.putString("addWording", item.getAddWording());
        dic.putString("identifier", item.getIdentifier());
        dic.putString("nickname", item.getNickname());
        dic.putInt("type", item.getType());
        return dic;
    }
}
