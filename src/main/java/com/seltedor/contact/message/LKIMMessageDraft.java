/*
 * Converts message drafts between JS maps and TIMMessageDraft objects without registering any
 * instance, so a draft map is a plain value. Binary user data crosses the bridge as Base64 text,
 * and elements pass through Convert in array order.
 */
package com.seltedor.contact.message;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

public final class LKIMMessageDraft {
  public static TIMMessageDraft toObject(ReadableMap data) {
    TIMMessageDraft draft = new TIMMessageDraft();

    if (MapUtils.isValidKey(data, "userDefineData")) {
      // userDefineData must be Base64 without line breaks. The bytes {0x01, 0x02} travel as
      // "AQI=", which is also what toMap produces for them.
      draft.setUserDefinedData(Base64.decode(data.getString("userDefineData"), Base64.NO_WRAP));
    }

    if (MapUtils.isValidKey(data, "elements")) {
      ReadableArray array = data.getArray("elements");
      for(int i = 0; i < array.size(); i++) {
        draft.addElem(Convert.map2Elem(array.getMap(i)));
      }
    }

    return draft;
  }

  public static WritableMap toMap(TIMMessageDraft draft) {
    WritableMap data = Arguments.createMap();

    if (draft.getUserDefinedData() != null) {
      data.putString("userDefineData", new String(Base64.encode(draft.getUserDefinedData(), Base64.NO_WRAP)));
    }

    // timestamp is always written, narrowed to int. userDefineData and elements are left out when
    // the draft returns null for them.
    data.putInt("timestamp", (int) draft.getTimestamp());

    if (draft.getElems() != null) {
      WritableArray elements = Arguments.createArray();
      for (TIMElem elem : draft.getElems()) {
        elements.pushMap(Convert.elem2Map(elem));
      }
      data.putArray("elements", elements);
    }

    return data;
  }
}
