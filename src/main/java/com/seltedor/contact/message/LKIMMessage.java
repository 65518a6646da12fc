/*
 * Bridges IM SDK messages to React Native. toObject builds a TIMMessage from a JS map. toMap
 * flattens a message into a JS map and registers it with InstanceManager, so JS can refer to it
 * later by instanceId. Each @ReactMethod takes such an id, finds the live message through
 * findMessage and calls the matching TIMMessage method, resolving the promise with the result. An
 * unknown id, or one that belongs to another type, never rejects: the promise resolves false, or
 * null for getSenderProfile. A message must therefore come out of toMap or copy before JS can act
 * on it.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.conversation.LKIMConversation;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import javax.annotation.Nonnull;

public final class LKIMMessage extends ReactContextBaseJavaModule {
  public LKIMMessage(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Only keys that MapUtils.isValidKey accepts are applied, and every other field keeps the
   * default of a fresh TIMMessage. For {sender: "u1", customInt: 3}, only the sender and customInt
   * are set, and priority, timestamp, push settings and elements are left alone.
   */
  public static TIMMessage toObject(ReadableMap data) {
    TIMMessage message = new TIMMessage();

    if (MapUtils.isValidKey(data, "customInt")) {
      message.setCustomInt(data.getInt("customInt"));
    }

    if (MapUtils.isValidKey(data, "customStr")) {
      message.setCustomStr(data.getString("customStr"));
    }

    if (MapUtils.isValidKey(data, "priority")) {
      // priority crosses the bridge as an int and Convert.int2MessagePriority maps it to the SDK
      // value. toMap applies the reverse mapping through Convert.messagePriority2Int.
      message.setPriority(Convert.int2MessagePriority(data.getInt("priority")));
    }

    if (MapUtils.isValidKey(data, "sender")) {
      message.setSender(data.getString("sender"));
    }

    if (MapUtils.isValidKey(data, "timestamp")) {
      message.setTimestamp(data.getInt("timestamp"));
    }

    if (MapUtils.isValidKey(data, "offlinePushSettings")) {
      message.setOfflinePushSettings(Convert.map2MessageOfflinePushSettings(data.getMap("offlinePushSettings")));
    }

    // Elements are appended in array order, each converted by Convert.map2Elem, so their order
    // matches the order toMap later reads back with getElement.
    if (MapUtils.isValidKey(data, "elements")) {
      ReadableArray array = data.getArray("elements");
      for(int i = 0; i < array.size(); i++) {
        message.addElement(Convert.map2Elem(array.getMap(i)));
      }
    }

    return message;
  }

  /**
   * The map is a snapshot taken at call time, so later setter calls do not change a map already
   * handed to JS. The locator, conversation, sender group profile and push settings are written
   * only when non-null, so JS sees those keys missing rather than null.
   */
  public static WritableMap toMap(TIMMessage message) {
    WritableMap map = Arguments.createMap();

    WritableArray elements = Arguments.createArray();
    for (int i = 0; i < message.getElementCount(); i++) {
      elements.pushMap(Convert.elem2Map(message.getElement(i)));
    }
    map.putArray("elements", elements);

    map.putInt("status", message.status().getStatus());
    map.putBoolean("isSelf", message.isSelf());
    map.putString("sender", message.getSender());
    map.putString("msgId", message.getMsgId());
    // The 64-bit unique id goes as a decimal string, which keeps it exact in JS. The timestamp is
    // narrowed to int: anything outside the int range wraps, so 2^31 arrives as -2147483648.
    map.putString("msgUniqueId", String.valueOf(message.getMsgUniqueId()));
    map.putInt("timestamp", (int) message.timestamp());
    map.putBoolean("isRead", message.isRead());
    map.putBoolean("isPeerReaded", message.isPeerReaded());

    if (message.getMessageLocator() != null) {
      map.putMap("messageLocator", Convert.messageLocator2Map(message.getMessageLocator()));
    }
    if (message.getConversation() != null) {
      map.putMap("conversation", LKIMConversation.toMap(message.getConversation()));
    }
    if (message.getSenderGroupMemberProfile() != null) {
      map.putMap("senderGroupMemberProfile", Convert.groupMemberInfo2Map(message.getSenderGroupMemberProfile()));
    }
    map.putInt("priority", Convert.messagePriority2Int(message.getPriority()));
    if (message.getOfflinePushSettings() != null) {
      map.putMap("offlinePushSettings", Convert.messageOfflinePushSettings2Map(message.getOfflinePushSettings()));
    }
    map.putInt("customInt", message.getCustomInt());
    map.putString("customStr", message.getCustomStr());

    // recvFlag, rand and seq are narrowed to int the same way as the timestamp above.
    map.putInt("recvFlag", (int) message.getRecvFlag().getValue());
    map.putInt("rand", (int) message.getRand());
    map.putInt("seq", (int) message.getSeq());

    // This registration is the only link from JS back to this TIMMessage. It is what lets
    // checkEquals, remove and the setters find the message again by instanceId.
    map.putString("instanceId", InstanceManager.addInstance(message));

    return map;
  }

  /**
   * messageData must resolve to a TIMMessage and locatorData to a TIMMessageLocator. If either
   * lookup fails, the promise resolves false instead of rejecting, so false also means "not found".
   */
  @ReactMethod
  public void checkEquals(ReadableMap messageData, ReadableMap locatorData, Promise promise) {
    TIMMessage message = findMessage(messageData.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    TIMMessageLocator messageLocator = findMessageLocator(locatorData.getString("instanceId"));
    if (messageLocator == null) {
      promise.resolve(false);
      return;
    }

    promise.resolve(message.checkEquals(messageLocator));
  }

  @ReactMethod
  public void remove(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    // The SDK's boolean from remove becomes the promise result. A false here can also mean the id
    // was not found.
    promise.resolve(message.remove());
  }

  @ReactMethod
  public void getSenderProfile(ReadableMap data, Promise promise) {
    // A missing message and an SDK error both resolve null, so JS cannot tell them apart. On
    // success the profile is converted by Convert.userProfile2Map.
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(null);
      return;
    }

    message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
      @Override
      public void onError(int code, String desc) {
        promise.resolve(null);
      }

      @Override
      public void onSuccess(@Nonnull TIMUserProfile timUserProfile) {
        promise.resolve(Convert.userProfile2Map(timUserProfile));
      }
    });
  }

  @ReactMethod
  public void copy(ReadableMap data, Promise promise) {
    // The source is looked up under fromInstanceId, not instanceId.
    TIMMessage message = findMessage(data.getString("fromInstanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    // copyFrom fills a fresh TIMMessage. The copy is registered at the end under its own
    // instanceId, apart from the source's.
    TIMMessage copyMessage = new TIMMessage();
    copyMessage.copyFrom(message);

    // The copy is serialized inline with the same keys as toMap, except messageLocator and
    // senderGroupMemberProfile, which are never written here.
    WritableMap copy = Arguments.createMap();

    WritableArray elements = Arguments.createArray();
    for (int i = 0; i < copyMessage.getElementCount(); i++) {
      elements.pushMap(Convert.elem2Map(copyMessage.getElement(i)));
    }
    copy.putArray("elements", elements);

    copy.putInt("status", copyMessage.status().getStatus());
    copy.putBoolean("isSelf", copyMessage.isSelf());
    copy.putString("sender", copyMessage.getSender());
    copy.putString("msgId", copyMessage.getMsgId());
    copy.putString("msgUniqueId", String.valueOf(copyMessage.getMsgUniqueId()));
    copy.putInt("timestamp", (int) copyMessage.timestamp());
    copy.putBoolean("isRead", copyMessage.isRead());
    copy.putBoolean("isPeerReaded", copyMessage.isPeerReaded());

    if (copyMessage.getConversation() != null) {
      copy.putMap("conversation", LKIMConversation.toMap(copyMessage.getConversation()));
    }
    copy.putInt("priority", Convert.messagePriority2Int(copyMessage.getPriority()));
    if (copyMessage.getOfflinePushSettings() != null) {
      copy.putMap("offlinePushSettings", Convert.messageOfflinePushSettings2Map(copyMessage.getOfflinePushSettings()));
    }
    copy.putInt("customInt", copyMessage.getCustomInt());
    copy.putString("customStr", copyMessage.getCustomStr());

    copy.putInt("recvFlag", (int) copyMessage.getRecvFlag().getValue());
    copy.putInt("rand", (int) copyMessage.getRand());
    copy.putInt("seq", (int) copyMessage.getSeq());

    copy.putString("instanceId", InstanceManager.addInstance(copyMessage));

    promise.resolve(copy);
  }

  @ReactMethod
  public void convertToImportedMsg(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    // Whatever convertToImportedMsg returns is passed straight to JS.
    promise.resolve(message.convertToImportedMsg());
  }

  @ReactMethod
  public void setTimestamp(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    // The new timestamp is read as an int from data, and the SDK's return value becomes the
    // promise result.
    promise.resolve(message.setTimestamp(data.getInt("timestamp")));
  }

  @ReactMethod
  public void setCustomInt(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    message.setCustomInt(data.getInt("customInt"));
    // Resolves true once the message is found and the value set. No SDK result is passed back,
    // unlike setTimestamp and setSender.
    promise.resolve(true);
  }

  @ReactMethod
  public void setCustomString(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    // As in setCustomInt, true means only that the message was found.
    message.setCustomStr(data.getString("customStr"));
    promise.resolve(true);
  }

  @ReactMethod
  public void setSender(ReadableMap data, Promise promise) {
    TIMMessage message = findMessage(data.getString("instanceId"));
    if (message == null) {
      promise.resolve(false);
      return;
    }

    promise.resolve(message.setSender(data.getString("sender")));
  }

  /**
   * Returns null both for an unknown id and for an id registered to another type, such as a
   * TIMMessageLocator, so callers handle a single failure case.
   */
  private TIMMessage findMessage(String instanceId) {
    Object instance = InstanceManager.findInstance(instanceId);
    if (instance instanceof TIMMessage) {
      return (TIMMessage) instance;
    }
    return null;
  }

  private TIMMessageLocator findMessageLocator(String instanceId) {
    Object instance = InstanceManager.findInstance(instanceId);
    if (instance instanceof TIMMessageLocator) {
      return (TIMMessageLocator) instance;
    }
    return null;
  }

  @Nonnull
  @Override
  public String getName() {
    // JS reaches this module under this name through React Native's NativeModules.
    return "LKIMMessage";
  }
}
