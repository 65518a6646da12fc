// Stand-in for the IM SDK's "member changed" entry of a group tips element.
package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {
    String identifier;
    long shutupTime;

    public String getIdentifier() {
        return identifier;
    }

    public long getShutupTime() {
        return shutupTime;
    }
}
