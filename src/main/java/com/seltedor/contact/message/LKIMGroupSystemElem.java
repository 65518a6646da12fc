/*
 * Converts a group system notification element into a bridge map for JS; there is no reverse
 * conversion. Nested member and user info go through Convert helpers, the subtype becomes an int,
 * and the user data is sent as Base64 text. The element is then registered with InstanceManager
 * under "instanceId".
 */
package com.seltedor.contact.message;

import android.util.Base64;

import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.InstanceManager;
import com.tencent.imsdk.TIMGroupSystemElem;

import javax.annotation.Nonnull;

public final class LKIMGroupSystemElem {

    public static WritableMap toMap(@Nonnull TIMGroupSystemElem elem) {
        WritableMap data = LKIMElem.toMap(elem);
        data.putString("groupId", elem.getGroupId());

        // Nested objects and the user data bytes are added only when non-null, while string fields
        // such as opReason and platform are written as returned, even if null.
        if (elem.getOpGroupMemberInfo() != null) {
            data.putMap("opGroupMemberInfo", Convert.groupMemberInfo2Map(elem.getOpGroupMemberInfo()));
        }

        data.putString("opReason", elem.getOpReason());
        data.putString("opUser", elem.getOpUser());

        if (elem.getOpUserInfo() != null) {
            data.putMap("opUserInfo", Convert.userProfile2Map(elem.getOpUserInfo()));
        }

        data.putString("platform", elem.getPlatform());
        data.putInt("subtype", Convert.groupSystemElemType2Int(elem.getSubtype()));

        if (elem.getUserData() != null) {
            data.putString("userData", new String(Base64.encode(elem.getUserData(), Base64.NO_WRAP)));
        }

        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }
}
