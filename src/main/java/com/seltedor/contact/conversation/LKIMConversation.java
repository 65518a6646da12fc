package com.seltedor.contact.conversation;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.seltedor.contact.message.LKIMMessage;
import com.seltedor.contact.message.LKIMMessageDraft;
import com.seltedor.contact.utils.Error;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Bridge module "LKIMConversation" wrapping TIMConversation. Conversations, messages and locators
 * cross to JS as InstanceManager ids. When an id does not resolve to the expected type, a method
 * rejects with code "-1" and "not found instance".
 */
public class LKIMConversation extends ReactContextBaseJavaModule {

    public LKIMConversation(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Nonnull
    @Override
    public String getName() {
        return "LKIMConversation";
    }

    /**
     * Fixed codes: Invalid=0, C2C=1, Group=2, System=3. Any other type gives 0.
     * int2ConversationType is the inverse and maps any other int to Invalid, so only these four
     * survive a round trip.
     */
    public static int conversationType2Int(TIMConversationType type) {
        if (type == TIMConversationType.Invalid) {
            return 0;
        }
        if (type == TIMConversationType.C2C) {
            return 1;
        }
        if (type == TIMConversationType.Group) {
            return 2;
        }
        if (type == TIMConversationType.System) {
            return 3;
        }
        return 0;
    }

    public static TIMConversationType int2ConversationType(int type){
        if(type == 0){
            return TIMConversationType.Invalid;
        }
        if(type == 1){
            return TIMConversationType.C2C;
        }
        if(type == 2){
            return TIMConversationType.Group;
        }
        if(type == 3){
            return TIMConversationType.System;
        }
        return TIMConversationType.Invalid;
    }
    /**
     * The "instanceId" written here is the id the methods below accept through findConversation.
     * "unreadMessageNumber" is narrowed from long to int.
     */
    public static WritableMap toMap(TIMConversation conversation){
        WritableMap map = Arguments.createMap();
        map.putString("receiver",conversation.getPeer());
        map.putString("groupName",conversation.getGroupName());
        map.putInt("type",LKIMConversation.conversationType2Int(conversation.getType()));
        map.putString("selfIdentifier",TIMManager.getInstance().getLoginUser());
        map.putInt("unreadMessageNumber",(int)conversation.getUnreadMessageNum());

        map.putString("instanceId", InstanceManager.addInstance(conversation));
        return map;
    }
    @ReactMethod
    public void sendMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        ReactApplicationContext context = getReactApplicationContext();
        if (conversation != null) {
            // Requires args.messageWrapper holding both "message" and "createTime".
            ReadableMap messageWrapper = args.getMap("messageWrapper");
            ReadableMap messageMap = messageWrapper.getMap("message");
            TIMMessage message = LKIMMessage.toObject(messageMap);

            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    WritableMap map = Arguments.createMap();
                    map.putMap("timMessage",LKIMMessage.toMap(message));
                    promise.reject(String.valueOf(code), desc,map);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    promise.resolve(LKIMMessage.toMap(timMessage));

                }
            });


            // JS gets its own "createTime" back, so it can match this native message to the draft
            // it sent.
            WritableMap event = Arguments.createMap();
            event.putMap("message", LKIMMessage.toMap(message));
            event.putString("createTime", messageWrapper.getString("createTime"));
            sendEvent(context, "LKIMSendMessageToNativeCallbackEvent", event);
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void sendOnlineMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // Unlike sendMessage, here the message map sits directly under "message", with no
            // wrapper.
            ReadableMap messageMap = args.getMap("message");
            TIMMessage message = LKIMMessage.toObject(messageMap);
            conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    promise.resolve(LKIMMessage.toMap(timMessage));
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void saveMessage(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // The message must resolve. A missing key and an unknown id both reject, and nothing
            // is saved.
            TIMMessage message = MapUtils.isValidKey(args, "messageInstanceId")
                    ? findMessage(args.getString("messageInstanceId")) : null;
            if (message != null) {
                boolean isReaded = args.getBoolean("isReaded");
                conversation.saveMessage(message, args.getString("sender"), isReaded);
                promise.resolve(null);
            } else {
                promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
            }
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void getMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // Without "lastMsgInstanceId", null is passed as the last message. An id that does not
            // resolve also gives null here, not a rejection.
            TIMMessage message = MapUtils.isValidKey(args, "lastMsgInstanceId")
                    ? findMessage(args.getString("lastMsgInstanceId")) : null;
            int count = args.getInt("count");
            conversation.getMessage(count, message, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> messageList) {
                    WritableArray array = Arguments.createArray();
                    for (TIMMessage message : messageList) {
                        array.pushMap(LKIMMessage.toMap(message));
                    }
                    promise.resolve(array);
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void getLocalMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // If "lastMsgInstanceId" is missing or does not resolve, null is passed as the last
            // message.
            TIMMessage message = findMessage(args.getString("lastMsgInstanceId"));
            conversation.getLocalMessage(args.getInt("count"), message, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> messageList) {
                    WritableArray array = Arguments.createArray();
                    for (TIMMessage message : messageList) {
                        array.pushMap(LKIMMessage.toMap(message));
                    }
                    promise.resolve(array);
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void getLastMsg(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // A conversation with no last message resolves null rather than rejecting.
            TIMMessage message = conversation.getLastMsg();
            if (message != null) {
                promise.resolve(LKIMMessage.toMap(message));
            } else {
                promise.resolve(null);
            }
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void setReadMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            TIMMessage message = null;
            // A missing "messageInstanceId" passes null to setReadMessage. A present but
            // unresolvable id rejects instead of falling back to null.
            if (MapUtils.isValidKey(args, "messageInstanceId")) {
                message = findMessage(args.getString("messageInstanceId"));
                if (message == null) {
                    promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
                    return;
                }
            }
            conversation.setReadMessage(message, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess() {
                    promise.resolve(null);
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void getUnreadMessageNum(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            promise.resolve((int) conversation.getUnreadMessageNum());
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void revokeMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            TIMMessage message = findMessage(args.getString("msgInstanceId"));
            if (message != null) {
                conversation.revokeMessage(message, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject(String.valueOf(code), desc);
                    }

                    @Override
                    public void onSuccess() {
                        promise.resolve(null);
                    }
                });
            } else {
                promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
            }
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void deleteLocalMessage(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            conversation.deleteLocalMessage(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess() {
                    promise.resolve(null);
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void setDraft(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            // Without a valid "draft" key, the draft is cleared by passing null.
            if (MapUtils.isValidKey(args, "draft")) {
                ReadableMap draftMap = args.getMap("draft");
                conversation.setDraft(LKIMMessageDraft.toObject(draftMap));
            } else {
                conversation.setDraft(null);
            }
            promise.resolve(null);
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void getDraft(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            if (conversation.getDraft() == null) {
                promise.resolve(null);
            } else {
                promise.resolve(LKIMMessageDraft.toMap(conversation.getDraft()));
            }
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void hasDraft(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            promise.resolve(conversation.hasDraft());
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void importMsg(ReadableMap args, Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            ArrayList<TIMMessage> msgs = new ArrayList<TIMMessage>();
            // Ids that do not resolve to a message are skipped without error. The SDK's import
            // result therefore covers only the ones found, and an empty array imports an empty
            // list.
            ReadableArray messageInstanceIds = args.getArray("messageInstanceIds");
            for (int i = 0; i < messageInstanceIds.size(); i ++) {
                TIMMessage message = findMessage(messageInstanceIds.getString(i));
                if (message != null) {
                    msgs.add(message);
                }
            }
            promise.resolve(conversation.importMsg(msgs));
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void findMessages(ReadableMap args, final Promise promise) {
        TIMConversation conversation = findConversation(args);
        if (conversation != null) {
            ArrayList<TIMMessageLocator> locators = new ArrayList<TIMMessageLocator>();
            // Unresolved locator ids are skipped. findMessages still runs, even when none resolve.
            ReadableArray messageLocatorInstanceIds = args.getArray("locatorInstanceIds");
            for (int i = 0; i < messageLocatorInstanceIds.size(); i ++) {
                TIMMessageLocator locator = findLocator(messageLocatorInstanceIds.getString(i));
                if (locator != null) {
                    locators.add(locator);
                }
            }
            conversation.findMessages(locators, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> messageList) {
                    WritableArray array = Arguments.createArray();
                    for (TIMMessage message : messageList) {
                        array.pushMap(LKIMMessage.toMap(message));
                    }
                    promise.resolve(array);
                }
            });
        } else {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
        }
    }

    @ReactMethod
    public void cleanNativeMessageCache(Promise promise) {
        promise.resolve(null);
    }

    /**
     * Emits the map as-is, unlike IM.sendEvent, which Base64-encodes a string.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Returns null both for an unknown id and for an instance of another type.
     */
    private TIMConversation findConversation(String instanceId) {
        TIMConversation conversation = null;
        Object object = InstanceManager.findInstance(instanceId);
        if (object instanceof TIMConversation) {
            conversation = (TIMConversation) object;
        }
        return conversation;
    }

    /**
     * If "instanceId" is present, only the registry is consulted. A failed lookup returns null and
     * never falls back to type plus receiver. Without that key, "type" and "receiver" are both
     * required and the conversation comes from TIMManager.
     */
    private TIMConversation findConversation(ReadableMap args) {
        if (args.hasKey("instanceId")) {
            return findConversation(args.getString("instanceId"));
        } else {
            TIMConversationType type = int2ConversationType(args.getInt("type"));
            return TIMManager.getInstance().getConversation(type, args.getString("receiver"));
        }
    }

    private TIMMessage findMessage(String instanceId) {
        TIMMessage message = null;
        Object object = InstanceManager.findInstance(instanceId);
        if (object instanceof TIMMessage) {
            message = (TIMMessage) object;
        }
        return message;
    }

    private TIMMessageLocator findLocator(String instanceId) {
        TIMMessageLocator locator = null;
        Object object = InstanceManager.findInstance(instanceId);
        if (object instanceof TIMMessageLocator) {
            locator = (TIMMessageLocator) object;
        }
        return locator;
    }
}
