// Stand-in for the IM SDK's group tips element (the server sends one to the members when a user joins).
package com.tencent.imsdk;

import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsType tipsType = TIMGroupTipsType.Invalid;
    String groupId, groupName, opUser, platform;
    TIMUserProfile opUserInfo;
    TIMGroupMemberInfo opGroupMemberInfo;
    List<String> userList;
    long memberNum;
    Map<String, TIMGroupMemberInfo> changedGroupMemberInfo;
    Map<String, TIMUserProfile> changedUserInfo;
    List<TIMGroupTipsElemGroupInfo> groupInfoList;
    List<TIMGroupTipsElemMemberInfo> memberInfoList;

    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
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

    public List<String> getUserList() {
        return userList;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedGroupMemberInfo;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
