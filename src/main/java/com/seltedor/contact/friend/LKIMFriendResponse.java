/*
 * Builds a TIMFriendResponse from a JavaScript map by setting its identifier, remark and response
 * type.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.friendship.TIMFriendResponse;

public final class LKIMFriendResponse {
    public static TIMFriendResponse toObject(ReadableMap dic) {
        TIMFriendResponse object = new TIMFriendResponse();
        // Each setter runs only when isValidKey accepts its key, and absent keys leave the fields
        // at the object's defaults.
        if (MapUtils.isValidKey(dic, "identifier")) {
            object.setIdentifier(dic.getString("identifier"));    
        }
        if (MapUtils.isValidKey(dic, "remark")) {
            object.setRemark(dic.getString("remark"));    
        }
        if (MapUtils.isValidKey(dic, "responseType")) {
            object.setResponseType(dic.getInt("responseType"));    
        }
        return object;
    }
}
