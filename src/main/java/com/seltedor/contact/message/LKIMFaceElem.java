/*
 * Converts face elements between bridge maps and TIMFaceElem, carrying the optional data bytes as
 * Base64 text without line breaks.
 */
package com.seltedor.contact.message;

import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMFaceElem;

import javax.annotation.Nonnull;

public final class LKIMFaceElem {

    public static TIMFaceElem toObject(@Nonnull ReadableMap data) {
        TIMFaceElem elem = new TIMFaceElem();
        // "index" is read unconditionally, unlike the optional "data" key, so the incoming map
        // must contain it.
        elem.setIndex(data.getInt("index"));

        if (MapUtils.isValidKey(data, "data")) {
            elem.setData(Base64.decode(data.getString("data"), Base64.NO_WRAP));
        }

        return elem;
    }

    /**
     * The index is always written and data only when present; no instanceId is registered, so JS
     * cannot refer back to this object.
     */
    public static WritableMap toMap(@Nonnull TIMFaceElem elem) {
        WritableMap data = LKIMElem.toMap(elem);

        data.putInt("index", elem.getIndex());

        if (elem.getData() != null) {
            data.putString("data", new String(Base64.encode(elem.getData(), Base64.NO_WRAP)));
        }

        return data;
    }
}
