// Stand-in for the IM SDK's refresh listener: onRefresh after login, onRefreshConversation when a message arrives.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
