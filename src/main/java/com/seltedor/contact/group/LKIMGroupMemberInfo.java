/*
 * Converts one SDK group member into a bridge map for JS. It copies the user, name card, role,
 * join time and mute seconds, and adds customInfo only when the SDK has any.
 */
package com.seltedor.contact.group;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.TIMGroupMemberInfo;

public final class LKIMGroupMemberInfo {
    public static WritableMap toMap(TIMGroupMemberInfo object) {
        WritableMap dic = Arguments.createMap();
        dic.putString("user", object.getUser());
        dic.putString("nameCard", object.getNameCard());
        dic.putInt("role", object.getRole());
        // The long times are cast to int for the bridge.
        dic.putInt("joinTime", (int) object.getJoinTime());
        dic.putInt("silenceSeconds", (int) object.getSilenceSeconds());
        // When there is no custom info the key is left out entirely, so JS sees customInfo as
        // absent rather than as null.
        if (object.getCustomInfo() != null) {
            dic.putMap("customInfo", Convert.stringBytes2Map(object.getCustomInfo()));
        }
        return dic;
    }
}
