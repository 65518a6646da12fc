// Stand-in for the IM SDK's answer to a friend request (responseType 0 agree, 1 agree and add back, 2 refuse).
package com.tencent.imsdk.friendship;

public class TIMFriendResponse {
    private String identifier, remark;
    private int responseType;

    public void setIdentifier(String id) {
        identifier = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setRemark(String r) {
        remark = r;
    }

    public String getRemark() {
        return remark;
    }

    public void setResponseType(int t) {
        responseType = t;
    }

    public int getResponseType() {
        return responseType;
    }
}
