// Stand-in for the IM SDK's group join request: one request kept by the in-memory server (ImServer), answered once.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMCallBack;

/** A user's own request to join a group (APPLY_BY_SELF); its owner or an admin accepts or refuses it. */
public class TIMGroupPendencyItem {
    private final String groupId, fromUser, requestMsg;
    private final long addTime;
    private String handler, handledMsg;
    private TIMGroupPendencyOperationType operationType = TIMGroupPendencyOperationType.REFUSE;

    public TIMGroupPendencyItem(String groupId, String fromUser, String requestMsg, long addTime) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.requestMsg = requestMsg;
        this.addTime = addTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return TIMGroupPendencyGetType.APPLY_BY_SELF;
    }

    /** As the acting user sees it: answered by itself or by another. */
    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handler == null ? TIMGroupPendencyHandledStatus.NOT_HANDLED : handler.equals(ImServer.actingUser())
                ? TIMGroupPendencyHandledStatus.HANDLED_BY_SELF : TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
    }

    public TIMGroupPendencyOperationType getOperationType() {
        return operationType;
    }

    public void accept(String msg, TIMCallBack cb) {
        ImServer.answerJoin(this, true, msg, cb);
    }

    public void refuse(String msg, TIMCallBack cb) {
        ImServer.answerJoin(this, false, msg, cb);
    }

    /** The server's part: records the answer. */
    public void handled(String user, boolean accept, String msg) {
        handler = user;
        handledMsg = msg;
        operationType = accept ? TIMGroupPendencyOperationType.ACCEPT : TIMGroupPendencyOperationType.REFUSE;
    }
}
