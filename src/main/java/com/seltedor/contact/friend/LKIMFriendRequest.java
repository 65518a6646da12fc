/*
 * Builds a TIMFriendRequest from a JavaScript map. The identifier goes to the constructor, and the
 * add source, add type, wording, group and remark are optional.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.ReadableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.friendship.TIMFriendRequest;

public final class LKIMFriendRequest {
    public static TIMFriendRequest toObject(ReadableMap dic) {
        // identifier is read without an isValidKey check, so callers must always supply it.
        TIMFriendRequest object = new TIMFriendRequest(dic.getString("identifier"));

        if (MapUtils.isValidKey(dic, "addSource")) {
            object.setAddSource(dic.getString("addSource"));    
        }
        
        if (MapUtils.isValidKey(dic, "addType")) {
            object.setAddType(dic.getInt("addType"));    
        }

        if (MapUtils.isValidKey(dic, "addWording")) {
            object.setAddWording(dic.getString("addWording"));    
        }

        // The JavaScript key group is stored through setFriendGroup.
        if (MapUtils.isValidKey(dic, "group")) {
            object.setFriendGroup(dic.getString("group"));    
        }

        if (MapUtils.isValidKey(dic, "remark")) {
            object.setRemark(dic.getString("remark"));    
        }

        return object;
    }
}
