/*
 * Turns a read receipt into a JS map of its timestamp, narrowed to int, and its conversation as
 * serialized by LKIMConversation.toMap.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.conversation.LKIMConversation;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;

public final class LKIMMessageReceipt {
  public static WritableMap toMap(TIMMessageReceipt data) {
    WritableMap receipt = Arguments.createMap();

    receipt.putInt("timestamp", (int) data.getTimestamp());
    receipt.putMap("conversation", LKIMConversation.toMap(data.getConversation()));

    return receipt;
  }
}
