package com.seltedor.contact.group;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMGroupManager;

final public class LKIMModifyMemberInfoParam {
  public static TIMGroupManager.ModifyMemberInfoParam toObject(ReadableMap map) {
    TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(map.getString("groupId"), map.getString("userId"));
    if (MapUtils.isValidKey(map, "customInfo")) {
       param.setCustomInfo(Convert.map2StringBytes(map.getMap("customInfo")));
    }
    if (MapUtils.isValidKey(map, "nameCard")) {
       param.setNameCard(map.getString("nameCard"));
    }
    if (MapUtils.isValidKey(map, "receiveMessageOpt")) {
       param.setReceiveMessageOpt(Convert.int2GroupReceiveMessageOpt(map.getInt("receiveMessageOpt")));
    }
    if (MapUtils.isValidKey(map, "roleType")) {
       param.setRoleType(map.getInt("roleType"));
    }
    if (MapUtils.isValidKey(map, "silence")) {
       param.setSilence(map.getInt("silence"));
    }
    return param;
  }
}
