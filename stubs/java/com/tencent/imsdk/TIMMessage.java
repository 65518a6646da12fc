// Stand-in for the IM SDK's message: elements and fields; once sent, each participant holds its own copy.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    /** getStatus(): Sending 1, SendSucc 2, SendFail 3, HasDeleted 4, LocalImported 5, HasRevoked 6. */
    public enum Status {
        Sending, SendSucc, SendFail, HasDeleted, LocalImported, HasRevoked;

        public int getStatus() {
            return ordinal() + 1;
        }
    }

    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conv;
    String sender, msgId;
    private String customStr;
    private int customInt;
    long seq, rand, time;
    boolean read = true, peerRead;
    Status status = Status.Sending;
    private TIMMessagePriority priority = TIMMessagePriority.Normal;
    TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify; // the receiving member's option
    TIMMessageOfflinePushSettings push;
    List<TIMMessage> copies; // every participant's copy of this message, this one included

    /** A recipient's copy, kept in c. */
    TIMMessage copy(TIMConversation c) {
        TIMMessage x = new TIMMessage();
        x.copyFrom(this);
        x.sender = sender;
        x.msgId = msgId;
        x.seq = seq;
        x.rand = rand;
        x.time = time;
        x.status = status;
        x.conv = c;
        x.read = false;
        x.copies = copies;
        copies.add(x);
        return x;
    }

    /** Takes the elements and settings of m (not its identity). */
    public boolean copyFrom(TIMMessage m) {
        elems.addAll(m.elems);
        customInt = m.customInt;
        customStr = m.customStr;
        priority = m.priority;
        push = m.push;
        return true;
    }

    /** Returns 0, or PARAMS for a null element. */
    public int addElement(TIMElem e) {
        if (e == null) {
            return ImServer.PARAMS;
        }
        elems.add(e);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public Status status() {
        return status;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(conv != null ? conv.owner : ImServer.self());
    }

    public String getSender() {
        return sender;
    }

    public boolean setSender(String sender) {
        this.sender = sender;
        return true;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return seq << 32 | rand;
    }

    public long timestamp() {
        return time;
    }

    public boolean setTimestamp(long t) {
        time = t;
        return true;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerReaded() {
        return peerRead;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public TIMMessageLocator getMessageLocator() {
        return conv == null ? null
                : new TIMMessageLocator(conv.peer, conv.type, seq, rand, time, isSelf(), status == Status.HasRevoked);
    }

    public boolean checkEquals(TIMMessageLocator l) {
        return seq == l.getSeq() && rand == l.getRand() && time == l.getTimestamp() && isSelf() == l.isSelf();
    }

    public TIMConversation getConversation() {
        return conv;
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        ImServer.Group g = conv != null && conv.type == TIMConversationType.Group ? ImServer.groups.get(conv.peer) : null;
        return g == null ? null : g.members().get(sender);
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (sender == null) {
            ImServer.fail(cb, ImServer.NOT_FOUND);
        } else {
            cb.onSuccess(ImServer.user(sender).profile);
        }
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    public TIMMessagePriority getPriority() {
        return priority;
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return push;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        push = settings;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int v) {
        customInt = v;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String v) {
        customStr = v;
    }

    public boolean convertToImportedMsg() {
        status = Status.LocalImported;
        return true;
    }

    /** Deletes this copy from its conversation. */
    public boolean remove() {
        if (conv == null || !conv.msgs.remove(this)) {
            return false;
        }
        status = Status.HasDeleted;
        return true;
    }
}
