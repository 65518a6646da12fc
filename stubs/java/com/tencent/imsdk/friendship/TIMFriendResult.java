// Stand-in for the IM SDK's per-user friendship result (codes in ImServer, 0 = done).
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    private final String identifier, resultInfo;
    private final int resultCode;

    public TIMFriendResult(String identifier, int resultCode, String resultInfo) {
        this.identifier = identifier;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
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
}
