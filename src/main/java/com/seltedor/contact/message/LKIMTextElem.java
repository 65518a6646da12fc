/*
 * Maps a text element to and from JS. toObject sets the text from the "text" key without a
 * MapUtils.isValidKey check, and toMap adds the text to the common LKIMElem fields.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMTextElem;

public final class LKIMTextElem {
  public static TIMTextElem toObject(ReadableMap data) {
    TIMTextElem elem = new TIMTextElem();

    elem.setText(data.getString("text"));

    return elem;
  }

  public static WritableMap toMap(TIMTextElem elem) {
    WritableMap data = LKIMElem.toMap(elem);

    data.putString("text", elem.getText());

    return data;
  }
}
