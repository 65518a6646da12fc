package com.seltedor.contact.manager;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMBackgroundParam;

final public class LKIMBackgroundParam {
  public static TIMBackgroundParam toObject(ReadableMap map) {
    TIMBackgroundParam param = new TIMBackgroundParam();
    if (MapUtils.isValidKey(map, "c2cUnread")) {
       param.setC2cUnread(map.getInt("c2cUnread"));
    }
    if (MapUtils.isValidKey(map, "groupUnread")) {
       param.setGroupUnread(map.getInt("groupUnread"));
    }
    return param;
  }
}
