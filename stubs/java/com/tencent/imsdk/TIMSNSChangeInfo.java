// Stand-in for the IM SDK's profile change notice: who changed which Tag_Profile_* items.
package com.tencent.imsdk;

import java.util.Map;

public class TIMSNSChangeInfo {
    private final String updateUser;
    private final Map<String, Object> itemMap;

    TIMSNSChangeInfo(String updateUser, Map<String, Object> itemMap) {
        this.updateUser = updateUser;
        this.itemMap = itemMap;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public Map<String, Object> getItemMap() {
        return itemMap;
    }
}
