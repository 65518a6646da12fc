// Stand-in for the IM SDK's message locator: finds one user's copy of a message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final String conversationId;
    private final TIMConversationType type;
    private final long seq, rand, timestamp;
    private final boolean self, revoked;

    public TIMMessageLocator(String conversationId, TIMConversationType type, long seq, long rand, long timestamp,
                             boolean self, boolean revoked) {
        this.conversationId = conversationId;
        this.type = type;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.self = self;
        this.revoked = revoked;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return type;
    }

    /** The conversation type as a number. */
    public int getTypeValue() {
        return type.value();
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRevokedMsg() {
        return revoked;
    }
}
