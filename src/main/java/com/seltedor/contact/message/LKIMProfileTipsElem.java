package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.tencent.imsdk.TIMProfileSystemElem;

public final class LKIMProfileTipsElem {
  /**
   * Builds on LKIMElem's base map. Only String values from itemMap are copied, and items of any
   * other type are dropped without notice.
   */
  public static WritableMap toMap(TIMProfileSystemElem data) {
    WritableMap elem = LKIMElem.toMap(data);

    elem.putInt("subtype", data.getSubType());
    elem.putString("fromUser", data.getFromUser());

    if (data.getItemMap() != null) {
      WritableMap items = Arguments.createMap();
      for(String key : data.getItemMap().keySet()) {
        Object item = data.getItemMap().get(key);
        if (item instanceof String) {
          items.putString(key, (String) item);
        }
      }
      elem.putMap("itemMap", items);
    }

    // Registers the elem so JS can refer back to it by instanceId.
    elem.putString("instanceId", InstanceManager.addInstance(data));

    return elem;
  }
}
