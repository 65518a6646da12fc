/*
 * Converts location message elements between bridge maps and TIMLocationElem. toObject sets the
 * description, latitude and longitude only for keys that MapUtils.isValidKey accepts. toMap writes
 * all three back and registers the element with InstanceManager under "instanceId".
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMLocationElem;

import javax.annotation.Nonnull;

public final class LKIMLocationElem {

    public static TIMLocationElem toObject(@Nonnull ReadableMap data) {
        TIMLocationElem elem = new TIMLocationElem();

        if (MapUtils.isValidKey(data, "desc")) {
            elem.setDesc(data.getString("desc"));
        }

        if (MapUtils.isValidKey(data, "latitude")) {
            elem.setLatitude(data.getDouble("latitude"));
        }

        if (MapUtils.isValidKey(data, "longitude")) {
            elem.setLongitude(data.getDouble("longitude"));
        }

        return elem;
    }

    /**
     * Every field is written here without null checks, so a null description reaches JS as null
     * rather than as a missing key.
     */
    public static WritableMap toMap(@Nonnull TIMLocationElem elem) {
        WritableMap data = LKIMElem.toMap(elem);

        data.putString("desc", elem.getDesc());
        // Coordinates stay doubles on both sides, being read with getDouble and written with
        // putDouble.
        data.putDouble("latitude", elem.getLatitude());
        data.putDouble("longitude", elem.getLongitude());
        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }
}
