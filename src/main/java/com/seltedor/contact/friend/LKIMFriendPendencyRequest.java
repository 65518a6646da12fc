/*
 * Builds a TIMFriendPendencyRequest from a JavaScript map that carries paging and filter fields:
 * page size, sequence, timestamp and pendency get type.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;

public final class LKIMFriendPendencyRequest {
    public static TIMFriendPendencyRequest toObject(ReadableMap dic) {
        TIMFriendPendencyRequest object = new TIMFriendPendencyRequest();

        // Each field is set only when isValidKey accepts its key, so the caller may pass any
        // subset of them.
        if (MapUtils.isValidKey(dic, "numPerPage")) {
            object.setNumPerPage(dic.getInt("numPerPage"));    
        }
        if (MapUtils.isValidKey(dic, "seq")) {
            object.setSeq(dic.getInt("seq"));    
        }
        if (MapUtils.isValidKey(dic, "timestamp")) {
            object.setTimestamp(dic.getInt("timestamp"));    
        }
        // The JavaScript key type is stored through setTimPendencyGetType.
        if (MapUtils.isValidKey(dic, "type")) {
            object.setTimPendencyGetType(dic.getInt("type"));    
        }
        return object;
    }
}
