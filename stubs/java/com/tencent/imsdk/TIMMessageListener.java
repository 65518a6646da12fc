// Stand-in for the IM SDK's new-message listener: gets the logged-in user's incoming messages; true stops the chain.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
