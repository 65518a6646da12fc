// Stand-in for the IM SDK's conversation: one user's side of a chat kept by the in-memory server (ImServer).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();
    private TIMMessageDraft draft;
    boolean hidden;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    void add(TIMMessage m) {
        m.conv = this;
        msgs.add(m);
        hidden = false;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getGroupName() {
        ImServer.Group g = type == TIMConversationType.Group ? ImServer.groups.get(peer) : null;
        return g == null ? null : g.name();
    }

    public long getUnreadMessageNum() {
        return msgs.stream().filter(m -> !m.read && m.status != TIMMessage.Status.HasRevoked).count();
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, cb, true);
    }

    /** Reaches only recipients logged in now, and is kept in no history. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, cb, false);
    }

    private void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean store) {
        ImServer.Group g = ImServer.groups.get(peer);
        int err = !owner.equals(ImServer.self()) ? ImServer.NOT_LOGGED_IN
                : msg.elems.isEmpty() || type == TIMConversationType.System ? ImServer.PARAMS
                : type == TIMConversationType.Group && (g == null || !g.members().containsKey(owner)) ? ImServer.NOT_MEMBER
                : type == TIMConversationType.C2C && ImServer.user(peer).black.containsKey(owner) ? ImServer.BLACKLISTED
                : ImServer.upload(msg) ? 0 : ImServer.FILE;
        if (err != 0) {
            msg.status = TIMMessage.Status.SendFail;
            ImServer.fail(cb, err);
            return;
        }
        ImServer.post(msg, this, store);
        TIMManager.instance.log("sent " + msg.msgId + " to " + peer);
        // The callback runs before sendMessage returns, unlike the SDK, where the result arrives
        // later after a network round trip.
        cb.onSuccess(msg);
    }

    /** Keeps msg in this conversation only (nothing is sent). */
    public void saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        keep(msg, sender, isReaded);
    }

    /** Keeps the messages in this conversation only, as read; returns 0. */
    public int importMsg(List<TIMMessage> list) {
        for (TIMMessage m : list) {
            keep(m, m.sender, true);
        }
        return 0;
    }

    private void keep(TIMMessage m, String sender, boolean read) {
        ImServer.stamp(m);
        m.sender = sender == null ? owner : sender;
        m.read = read;
        m.status = TIMMessage.Status.LocalImported;
        if (m.time == 0) {
            m.time = ImServer.now();
        }
        add(m);
    }

    /**
     * This reads only the messages kept in this conversation, unlike the SDK, whose getMessage can
     * also pull older history from the server.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        getLocalMessage(count, last, cb);
    }

    /** Up to count messages older than last (all when last is null), the newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = last == null ? msgs.size() : msgs.indexOf(last);
        if (end < 0) {
            ImServer.fail(cb, ImServer.NOT_FOUND);
            return;
        }
        List<TIMMessage> l = new ArrayList<>();
        for (int i = end - 1; i >= 0 && l.size() < count; i--) {
            l.add(msgs.get(i));
        }
        cb.onSuccess(l);
    }

    public TIMMessage getLastMsg() {
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** Marks msg and all before it (all when null) read; with read receipts on, the C2C sender learns it. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        int end = msg == null ? msgs.size() : msgs.indexOf(msg) + 1;
        if (end == 0 && msg != null) {
            ImServer.fail(cb, ImServer.NOT_FOUND);
            return;
        }
        List<TIMMessage> seen = new ArrayList<>();
        for (TIMMessage m : msgs.subList(0, end)) {
            if (!m.read) {
                m.read = true;
                if (type == TIMConversationType.C2C && TIMManager.instance.userConfig.readReceipt) {
                    for (TIMMessage x : m.copies) {
                        if (x != m && x.conv.owner.equals(m.sender)) {
                            x.peerRead = true;
                            seen.add(x);
                        }
                    }
                }
            }
        }
        cb.onSuccess();
        if (!seen.isEmpty()) {
            TIMManager.instance.peerRead(seen.get(0).conv, seen);
        }
    }

    /** Only the sender may revoke; every copy is marked revoked and its owner notified. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        String self = ImServer.self(cb);
        if (self == null) {
            return;
        }
        if (!msgs.contains(msg)) {
            ImServer.fail(cb, ImServer.NOT_FOUND);
            return;
        }
        if (!self.equals(msg.sender) || msg.status != TIMMessage.Status.SendSucc) {
            ImServer.fail(cb, ImServer.NOT_OWN);
            return;
        }
        for (TIMMessage x : msg.copies) {
            x.status = TIMMessage.Status.HasRevoked;
            if (x != msg) {
                TIMManager.instance.revoked(x);
            }
        }
        cb.onSuccess();
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        msgs.clear();
        cb.onSuccess();
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> l = new ArrayList<>();
        for (TIMMessage m : msgs) {
            if (locators.stream().anyMatch(m::checkEquals)) {
                l.add(m);
            }
        }
        cb.onSuccess(l);
    }
}
