// Stand-in for the IM SDK's friend entry: a view of the server's Tag_SNS_* fields for one friend.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;
import java.util.Map;

public class TIMFriend {
    private final String identifier;
    private final Map<String, Object> sns;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, Map<String, Object> sns, TIMUserProfile profile) {
        this.identifier = identifier;
        this.sns = sns;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return (String) sns.get("Tag_SNS_IM_Remark");
    }

    public String getAddSource() {
        return (String) sns.get("Tag_SNS_IM_AddSource");
    }

    public String getAddWording() {
        return (String) sns.get("Tag_SNS_IM_AddWording");
    }

    public long getAddTime() {
        return (Long) sns.get("Tag_SNS_IM_AddTime");
    }

    @SuppressWarnings("unchecked")
    public List<String> getGroupNames() {
        return (List<String>) sns.get("Tag_SNS_IM_Group");
    }

    public Map<String, byte[]> getCustomInfo() {
        return ImServer.custom(sns, "Tag_SNS_Custom_", byte[].class);
    }

    public Map<String, Long> getCustomInfoUint() {
        return ImServer.custom(sns, "Tag_SNS_Custom_", Long.class);
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
