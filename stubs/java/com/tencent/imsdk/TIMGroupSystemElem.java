// Stand-in for the IM SDK's group system element (a type callers convert; this server sends none).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    String groupId, opUser, opReason, platform;
    TIMUserProfile opUserInfo;
    TIMGroupMemberInfo opGroupMemberInfo;
    byte[] userData;

    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getOpReason() {
        return opReason;
    }

    public String getPlatform() {
        return platform;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return opGroupMemberInfo;
    }

    public byte[] getUserData() {
        return userData;
    }
}
