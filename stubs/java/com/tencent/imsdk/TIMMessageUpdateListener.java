// Stand-in for the IM SDK's message update listener: told when the peer has read sent messages; true stops the chain.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageUpdateListener {
    boolean onMessagesUpdate(List<TIMMessage> msgs);
}
