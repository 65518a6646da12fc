// Stand-in for the IM SDK's user profile: the server's Tag_Profile_* items of one user.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    final Map<String, Object> tags = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
        tags.put("Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");
    }

    private String str(String tag) {
        return (String) tags.get("Tag_Profile_IM_" + tag);
    }

    private long num(String tag) {
        return tags.get("Tag_Profile_IM_" + tag) instanceof Number n ? n.longValue() : 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAllowType() {
        return str("AllowType");
    }

    public String getNickName() {
        return str("Nick");
    }

    public String getFaceUrl() {
        return str("Image");
    }

    public String getLocation() {
        return str("Location");
    }

    public String getSelfSignature() {
        return str("SelfSignature");
    }

    public int getGender() {
        return (int) num("Gender");
    }

    public long getBirthday() {
        return num("BirthDay");
    }

    public long getLanguage() {
        return num("Language");
    }

    public long getLevel() {
        return num("Level");
    }

    public Map<String, byte[]> getCustomInfo() {
        return ImServer.custom(tags, "Tag_Profile_Custom_", byte[].class);
    }

    public Map<String, Long> getCustomInfoUint() {
        return ImServer.custom(tags, "Tag_Profile_Custom_", Long.class);
    }
}
