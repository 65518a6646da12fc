/*
 * Builds a React Native WritableMap from a TIMFriend. Scalar fields are copied directly, while the
 * two custom info maps, the group name list and the user profile are converted through Convert
 * helpers.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.friendship.TIMFriend;

public final class LKIMFriend {
    public static WritableMap toMap(TIMFriend object) {
        WritableMap dic = Arguments.createMap();
        dic.putString("addSource", object.getAddSource());
        // addTime is a long narrowed by the int cast, so only its low 32 bits reach JavaScript.
        dic.putInt("addTime", (int)object.getAddTime());
        dic.putString("addWording", object.getAddWording());

        // Optional collections and the profile are added only when non-null, so JavaScript sees a
        // missing key rather than a null value for them.
        if (object.getCustomInfo() != null) {
            dic.putMap("customInfo", Convert.stringBytes2Map(object.getCustomInfo()));
        }
        if (object.getCustomInfoUint() != null) {
            dic.putMap("customInfoUint", Convert.stringLong2Map(object.getCustomInfoUint()));
        }

        if (object.getGroupNames() != null) {
            dic.putArray("groupNames", Convert.stringList2Array(object.getGroupNames()));
        }

        dic.putString("identifier", object.getIdentifier());
        dic.putString("remark", object.getRemark());

        if (object.getTimUserProfile() != null) {
            dic.putMap("profile", Convert.userProfile2Map(object.getTimUserProfile()));
        }
        return dic;
    }
}
