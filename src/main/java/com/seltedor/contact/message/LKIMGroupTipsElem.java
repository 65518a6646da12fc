/*
 * Flattens a group tips element into a bridge map for JS; there is no reverse conversion.
 * Per-identifier maps of changed member and user info become nested maps keyed by identifier.
 * Lists of group and member changes become arrays of maps, scalar fields are copied, and the
 * type-specific conversions are delegated to Convert. Finally the element is registered with
 * InstanceManager and its key is written as "instanceId".
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.InstanceManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Map;

import javax.annotation.Nonnull;

public final class LKIMGroupTipsElem {

    public static WritableMap toMap(@Nonnull TIMGroupTipsElem elem) {
        WritableMap data = LKIMElem.toMap(elem);

        // Each optional collection or nested object is written only when non-null, so JS sees the
        // key missing rather than null.
        if (elem.getChangedGroupMemberInfo() != null) {
            WritableMap map = Arguments.createMap();
            Map<String, TIMGroupMemberInfo> infoMap = elem.getChangedGroupMemberInfo();

            // Each entry keeps its identifier as the key, so an identifier "u1" in the SDK map
            // appears as "u1" holding that member's converted info.
            for (String identifier : infoMap.keySet()) {
                map.putMap(identifier, Convert.groupMemberInfo2Map(infoMap.get(identifier)));
            }

            data.putMap("changedGroupMemberInfo", map);
        }

        // Same keyed layout as above, but built from user profiles through
        // Convert.userProfile2Map.
        if (elem.getChangedUserInfo() != null) {
            WritableMap map = Arguments.createMap();
            Map<String, TIMUserProfile> infoMap = elem.getChangedUserInfo();

            for (String identifier : infoMap.keySet()) {
                map.putMap(identifier, Convert.userProfile2Map(infoMap.get(identifier)));
            }

            data.putMap("changedUserInfo", map);
        }

        data.putString("groupId", elem.getGroupId());

        if (elem.getGroupInfoList() != null) {
            WritableArray array = Arguments.createArray();

            // Each entry becomes one map and the array keeps the list's order.
            for (TIMGroupTipsElemGroupInfo elemGroupInfo : elem.getGroupInfoList()) {
                array.pushMap(Convert.groupTipsElemGroupInfo2Map(elemGroupInfo));
            }

            data.putArray("groupInfoList", array);
        }

        data.putString("groupName", elem.getGroupName());

        if (elem.getMemberInfoList() != null) {
            WritableArray array = Arguments.createArray();

            // Member change entries are converted one by one in list order, like the group info
            // list above.
            for (TIMGroupTipsElemMemberInfo memberInfo : elem.getMemberInfoList()) {
                array.pushMap(Convert.groupTipsElemMemberInfo2Map(memberInfo));
            }

            data.putArray("memberInfoList", array);
        }

        // memberNum is narrowed to int because the bridge map stores it with putInt.
        data.putInt("memberNum", (int) elem.getMemberNum());

        if (elem.getOpGroupMemberInfo() != null) {
            data.putMap("opGroupMemberInfo", Convert.groupMemberInfo2Map(elem.getOpGroupMemberInfo()));
        }

        data.putString("opUser", elem.getOpUser());

        if (elem.getOpUserInfo() != null) {
            data.putMap("opUserInfo", Convert.userProfile2Map(elem.getOpUserInfo()));
        }

        data.putString("platform", elem.getPlatform());
        // The tips type is sent as the integer that Convert.groupTipsType2Int maps it to.
        data.putInt("tipsType", Convert.groupTipsType2Int(elem.getTipsType()));

        if (elem.getUserList() != null) {
            data.putArray("userList", Convert.stringList2Array(elem.getUserList()));
        }

        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }
}
