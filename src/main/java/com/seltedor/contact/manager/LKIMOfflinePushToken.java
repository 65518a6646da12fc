/*
 * Builds a TIMOfflinePushToken from a bridge map, parsing the "bussid" string with Long.valueOf,
 * so "12345" becomes 12345L and non-numeric text throws NumberFormatException.
 */
package com.seltedor.contact.manager;

import com.facebook.react.bridge.ReadableMap;
import com.tencent.imsdk.TIMOfflinePushToken;

import javax.annotation.Nonnull;

public final class LKIMOfflinePushToken {

    public static TIMOfflinePushToken toObject(@Nonnull ReadableMap data) {
        return new TIMOfflinePushToken(Long.valueOf(data.getString("bussid")), data.getString("token"));
    }
}
