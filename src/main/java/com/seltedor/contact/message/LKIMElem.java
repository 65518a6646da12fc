/*
 * Produces the base bridge map that the element converters start from. It holds only
 * "elementType", the integer value of the element's type enum, and the type-specific toMap methods
 * add their own fields to it.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;

import javax.annotation.Nonnull;

public final class LKIMElem {

    public static WritableMap toMap(@Nonnull TIMElem elem) {
        WritableMap data = Arguments.createMap();

        data.putInt("elementType", elem.getType().value());
        return data;
    }
}
