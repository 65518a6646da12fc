/*
 * Serializes a profile system element on top of the common fields from LKIMElem.toMap. It adds the
 * subtype, the source user, the item map and an instanceId registered with InstanceManager.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.tencent.imsdk.TIMProfileSystemElem;

public final class LKIMProfileTipsElem {
  public static WritableMap toMap(TIMProfileSystemElem elem) {
    WritableMap data = LKIMElem.toMap(elem);

    data.putInt("subtype", elem.getSubType());
    data.putString("fromUser", elem.getFromUser());

    if (elem.getItemMap() != null) {
      WritableMap items = Arguments.createMap();
      for(String key : elem.getItemMap().keySet()) {
        Object item = elem.getItemMap().get(key);
        // Only String values are copied. For items {nick: "a", level: 3}, the result holds just
        // nick.
        if (item instanceof String) {
          items.putString(key, (String) item);
        }
      }
      data.putMap("itemMap", items);
    }

    data.putString("instanceId", InstanceManager.addInstance(elem));

    return data;
  }
}
