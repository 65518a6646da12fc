// Stand-in for the IM SDK's group member record (roles: 1 owner, 2 admin, 4 normal).
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    String user, nameCard;
    int role;
    long joinTime, silenceSeconds;
    TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    final Map<String, byte[]> customInfo = new HashMap<>();

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getRole() {
        return role;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
