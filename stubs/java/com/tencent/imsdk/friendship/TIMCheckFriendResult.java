// Stand-in for the IM SDK's friend check result (resultType 0 none, 1 in my list, 2 I am in theirs, 3 both).
package com.tencent.imsdk.friendship;

public class TIMCheckFriendResult {
    private final String identifier, resultInfo;
    private final int resultCode, resultType;

    public TIMCheckFriendResult(String identifier, int resultCode, String resultInfo, int resultType) {
        this.identifier = identifier;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
        this.resultType = resultType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getResultType() {
        return resultType;
    }
}
