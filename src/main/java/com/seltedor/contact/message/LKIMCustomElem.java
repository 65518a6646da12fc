/*
 * Converts custom message elements between bridge maps and TIMCustomElem. The binary fields data,
 * ext and sound cross the bridge as Base64 text without line breaks: toObject decodes them and
 * toMap encodes them. toMap also registers the element with InstanceManager and returns the key as
 * "instanceId", so later calls from JS can refer back to this object.
 */
package com.seltedor.contact.message;

import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCustomElem;

import javax.annotation.Nonnull;

public final class LKIMCustomElem {

    /**
     * Only keys accepted by MapUtils.isValidKey are applied, and malformed Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static TIMCustomElem toObject(@Nonnull ReadableMap data) {
        TIMCustomElem elem = new TIMCustomElem();

        if (MapUtils.isValidKey(data, "data")) {
            elem.setData(Base64.decode(data.getString("data"), Base64.NO_WRAP));
        }

        if (MapUtils.isValidKey(data, "desc")) {
            elem.setDesc(data.getString("desc"));
        }

        if (MapUtils.isValidKey(data, "ext")) {
            elem.setExt(Base64.decode(data.getString("ext"), Base64.NO_WRAP));
        }

        if (MapUtils.isValidKey(data, "sound")) {
            elem.setSound(Base64.decode(data.getString("sound"), Base64.NO_WRAP));
        }

        return elem;
    }

    /**
     * Starts from LKIMElem.toMap so "elementType" is present, then adds each field only when it is
     * non-null.
     */
    public static WritableMap toMap(@Nonnull TIMCustomElem elem) {
        WritableMap data = LKIMElem.toMap(elem);

        if (elem.getData() != null) {
            data.putString("data", new String(Base64.encode(elem.getData(), Base64.NO_WRAP)));
        }

        if (elem.getDesc() != null) {
            data.putString("desc", elem.getDesc());
        }

        if (elem.getExt() != null) {
            data.putString("ext", new String(Base64.encode(elem.getExt(), Base64.NO_WRAP)));
        }

        if (elem.getSound() != null) {
            data.putString("sound", new String(Base64.encode(elem.getSound(), Base64.NO_WRAP)));
        }
        // Registration happens on each toMap call, after all the fields are written.
        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }
}
