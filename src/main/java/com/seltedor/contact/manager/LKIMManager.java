/*
 * Exposes TIMManager, the IM SDK's process-wide singleton, to React Native JavaScript as a native
 * module. Request methods read options from a ReadableMap, call TIMManager, and answer through a
 * Promise or through Callback pairs. Asynchronous SDK results come back the same way from
 * TIMCallBack or TIMValueCallBack handlers. SDK notifications reach JavaScript as named device
 * events through sendEvent; setUserConfig and the message-update listener are what register them.
 * init is the only method here that calls TIMManager.init, so the other SDK calls depend on it
 * having run, and instance bookkeeping is handed off to InstanceManager.
 */
package com.seltedor.contact.manager;

import static com.seltedor.contact.utils.Error.CODE_CALL_STATIC_METHOD;
import static com.seltedor.contact.utils.Error.MESSAGE_CALL_STATIC_METHOD;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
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
import com.seltedor.contact.IM;
import com.seltedor.contact.conversation.LKIMConversation;
import com.seltedor.contact.generateTestUserSig.GenerateTestUserSig;
import com.seltedor.contact.message.LKIMGroupTipsElem;
import com.seltedor.contact.message.LKIMMessage;
import com.seltedor.contact.message.LKIMMessageReceipt;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendProfileOption;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageUpdateListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;
import com.tencent.imsdk.session.SessionWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One module object per React context. Each one owns its own update listener, while the static
 * new-message listener field is shared by every module created in the process.
 */
public final class LKIMManager extends ReactContextBaseJavaModule {

  /**
   * Created once per module so that addMessageUpdateListener and removeMessageUpdateListener hand
   * TIMManager the same object; removing a freshly built listener would not match the one that was
   * added.
   */
  private TIMMessageUpdateListenerImp m_messageUpdateListenerImp = new TIMMessageUpdateListenerImp(this);
  // The message listener the last setUserConfig added, by this or an earlier module (JS reload).
  private static TIMMessageListener s_messageListener;

  public LKIMManager(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Checks the four keys in a fixed order and rejects with code "-1" for the first one missing.
   * With sdkAppId and userIdentifier present, for example, and both expireTime and secretKey
   * absent, only expireTime is reported. The numeric keys are read with getInt and then widened to
   * long, so their values must fit in an int.
   */
  @ReactMethod
  public void generateTestUserSign(final ReadableMap options, final Promise promise) {
    if (MapUtils.isValidKey(options, "sdkAppId")) {
      long sdkAppId = options.getInt("sdkAppId");
      if (MapUtils.isValidKey(options, "userIdentifier")) {
        String userIdentifier = options.getString("userIdentifier");
        if (MapUtils.isValidKey(options, "expireTime")) {
          long expireTime = options.getInt("expireTime");
          if (MapUtils.isValidKey(options, "secretKey")) {
            String secretKey = options.getString("secretKey");
            promise.resolve(GenerateTestUserSig.generateTestUserSign(sdkAppId, userIdentifier, expireTime, secretKey));
            return;
          } else {
            promise.reject("-1", "secretKey 未设置");
          }
        } else {
          promise.reject("-1", "expireTime 未设置");
        }
      } else {
        promise.reject("-1", "userIdentifier 未设置");
      }
    } else {
      promise.reject("-1", "sdkAppId 未设置");
    }
  }

  /**
   * Invokes the callback once with a map whose code is 0 on success, or 1 plus a message when
   * sdkAppId is missing or the app is outside its main process. Here sdkAppId is read as a string
   * and parsed, whereas generateTestUserSign reads it as a number; a non-numeric string makes
   * Integer.parseInt throw before the callback runs.
   */
  @ReactMethod
  public void init(final ReadableMap options, final Callback callback) {
    WritableMap callbackParams = Arguments.createMap();
    if (MapUtils.isValidKey(options, "sdkAppId")) {
      String appId = options.getString("sdkAppId");
      int iAppId = Integer.parseInt(appId);
      TIMSdkConfig config = new TIMSdkConfig(iAppId);
      // Log printing defaults to off when disableLogPrint is absent. The value is negated because
      // the config takes an enable flag, not a disable flag.
      if (MapUtils.isValidKey(options, "disableLogPrint")) {
        boolean disable = options.getBoolean("disableLogPrint");
        config.enableLogPrint(!disable);
      } else {
        config.enableLogPrint(false);
      }
      if (MapUtils.isValidKey(options, "appidAt3rd")) {
        config.setAppidAt3rd(options.getString("appidAt3rd"));
      }
      if (MapUtils.isValidKey(options, "logLevel")) {
        config.setLogLevel(options.getInt("logLevel"));
      }
      if (MapUtils.isValidKey(options, "logPath")) {
        config.setLogPath(options.getString("logPath"));
      }
      if (MapUtils.isValidKey(options, "logFuncLevel")) {
        config.setLogCallbackLevel(options.getInt("logFuncLevel"));
      }
      // When logFunc is true, each SDK log line goes to JavaScript as an LKIMLog event with level,
      // tag and msg. When it is false or absent, no log listener is set, which getGlobalConfig
      // later reports as logFunc false.
      if (MapUtils.isValidKey(options, "logFunc")) {
        boolean usefunc = options.getBoolean("logFunc");
        if (usefunc) {
          config.setLogListener((level, tag, msg) -> {
            WritableMap event = Arguments.createMap();
            event.putInt("level", level);
            event.putString("tag", tag);
            event.putString("msg", msg);
            sendEvent(getReactApplicationContext(), "LKIMLog", event);
          });
        }
      }
      // TIMManager.init only runs in the main process. In any other process the config built above
      // is dropped and code 1 is returned.
      if (!SessionWrapper.isMainProcess(IM.getContext())) {
        callbackParams.putInt("code", 1);
        callbackParams.putString("message", "not in main process");
      } else {
        TIMManager.getInstance().init(IM.getContext(), config);
        callbackParams.putInt("code", 0);
      }
    } else {
      callbackParams.putInt("code", 1);
      callbackParams.putString("message", "no sdkAppId");
    }
    callback.invoke(callbackParams);
  }

  /**
   * Resolves null right after the call, without waiting for any SDK result.
   */
  @ReactMethod
  public void unInit(final Promise promise) {
    TIMManager.getInstance().unInit();
    promise.resolve(null);
  }

  /**
   * Reads back the config TIMManager holds, using the same keys init accepts. disableLogPrint is
   * the inverse of the enabled flag, and logFunc only tells whether a log listener exists. Expects
   * init to have run so that getSdkConfig has a config to read.
   */
  @ReactMethod
  public void getGlobalConfig(final Promise promise) {
    TIMSdkConfig config = TIMManager.getInstance().getSdkConfig();
    WritableMap map = Arguments.createMap();
    map.putString("appidAt3rd", config.getAppidAt3rd());
    map.putBoolean("disableLogPrint", !config.isLogPrintEnabled());
    map.putInt("logLevel", config.getLogLevel());
    map.putString("logPath", config.getLogPath());
    map.putInt("logFuncLevel", config.getLogCallbackLevel());
    map.putBoolean("logFunc", config.getLogListener() != null);
    promise.resolve(map);
  }

  /**
   * Builds a new TIMUserConfig on every call, so options left out now are not carried over from an
   * earlier call, and every listener is registered again. Each listener forwards its notification
   * as an event whose name JavaScript must subscribe to. The callback is invoked with no arguments
   * once the config and the message listener are in place.
   */
  @ReactMethod
  public void setUserConfig(final ReadableMap options, final Callback callback) {
    TIMUserConfig config = new TIMUserConfig();
    if (MapUtils.isValidKey(options, "disableAutoReport")) {
      config.disableAutoReport(options.getBoolean("disableAutoReport"));
    }
    if (MapUtils.isValidKey(options, "enableReadReceipt")) {
      config.enableReadReceipt(options.getBoolean("enableReadReceipt"));
    }
    // disableStorage can only switch storage off. A false value behaves exactly like leaving the
    // key out.
    if (MapUtils.isValidKey(options, "disableStorage")) {
      boolean disableStorage = options.getBoolean("disableStorage");
      if (disableStorage) {
        config.disableStorage();
      }
    }
    // A TIMGroupSettings is attached only when at least one of the two option maps is given. Each
    // map fills its own Options object with the same handling of flags and customTags.
    if (MapUtils.isValidKey(options, "groupInfoOpt") || MapUtils.isValidKey(options, "groupMemberInfoOpt")) {
      TIMGroupSettings settings = new TIMGroupSettings();
      if (MapUtils.isValidKey(options, "groupInfoOpt")) {
        ReadableMap groupInfoOpt = options.getMap("groupInfoOpt");
        TIMGroupSettings.Options opt = new TIMGroupSettings.Options();
        if (MapUtils.isValidKey(groupInfoOpt, "flags")) {
          opt.setFlags(groupInfoOpt.getInt("flags"));
        }
        if (MapUtils.isValidKey(groupInfoOpt, "customTags")) {
          // Each customTags element is read with getString, so every element must be a string. An
          // empty array sets an empty tag list rather than no list.
          ReadableArray tags = groupInfoOpt.getArray("customTags");
          List<String> tagList = new ArrayList<>();
          for (int i = 0; i < tags.size(); i++) {
            tagList.add(tags.getString(i));
          }
          opt.setCustomTags(tagList);
        }
        settings.setGroupInfoOptions(opt);
      }
      if (MapUtils.isValidKey(options, "groupMemberInfoOpt")) {
        ReadableMap groupMemberInfoOpt = options.getMap("groupMemberInfoOpt");
        TIMGroupSettings.Options opt = new TIMGroupSettings.Options();
        if (MapUtils.isValidKey(groupMemberInfoOpt, "flags")) {
          opt.setFlags(groupMemberInfoOpt.getInt("flags"));
        }
        if (MapUtils.isValidKey(groupMemberInfoOpt, "customTags")) {
          // Same conversion as for groupInfoOpt, but the result goes to the member-info options.
          ReadableArray tags = groupMemberInfoOpt.getArray("customTags");
          List<String> tagList = new ArrayList<>();
          for (int i = 0; i < tags.size(); i++) {
            tagList.add(tags.getString(i));
          }
          opt.setCustomTags(tagList);
        }
        settings.setMemberInfoOptions(opt);
      }
      config.setGroupSettings(settings);
    }
    if (MapUtils.isValidKey(options, "friendProfileOpt")) {
      ReadableMap friendProfileOpt = options.getMap("friendProfileOpt");
      TIMFriendProfileOption profileOpt = new TIMFriendProfileOption();
      // The friend profile option is attached whenever friendProfileOpt is given, even if
      // expiredSeconds is missing from it.
      if (MapUtils.isValidKey(friendProfileOpt, "expiredSeconds")) {
        profileOpt.setExpiredSeconds(friendProfileOpt.getInt("expiredSeconds"));
      }
      config.setTIMFriendProfileOption(profileOpt);
    }
    // Forced offline and signature expiry carry no payload, so JavaScript receives only the event
    // name.
    config.setUserStatusListener(new TIMUserStatusListener() {
      @Override
      public void onForceOffline() {
        sendEvent(getReactApplicationContext(), "LKUserForceOffline", null);
      }

      @Override
      public void onUserSigExpired() {
        sendEvent(getReactApplicationContext(), "LKUserSigExpired", null);
      }
    });
    config.setConnectionListener(new TIMConnListener() {
      @Override
      public void onConnected() {
        sendEvent(getReactApplicationContext(), "LKUserConnected", null);
      }

      // The SDK disconnect code and description are passed on under the same code and message keys
      // that init uses in its callback map.
      @Override
      public void onDisconnected(int code, String desc) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("message", desc);
        sendEvent(getReactApplicationContext(), "LKUserDisconnected", map);
      }

      @Override
      public void onWifiNeedAuth(String name) {
        WritableMap map = Arguments.createMap();
        map.putString("name", name);
        sendEvent(getReactApplicationContext(), "LKUserWifiNeedAuth", map);
      }
    });
    // Each group tip is converted by LKIMGroupTipsElem.toMap and sent as its own event.
    config.setGroupEventListener(tipsElem -> {
      sendEvent(getReactApplicationContext(), "LKIMUserGroupTipsEvent", LKIMGroupTipsElem.toMap(tipsElem));
    });
    config.setRefreshListener(new TIMRefreshListener() {
      @Override
      public void onRefresh() {
        sendEvent(getReactApplicationContext(), "LKIMConversationRefresh", null);
      }

      // Converts the changed conversations, in the SDK's order, into one array event. onRefresh,
      // by contrast, sends no data.
      @Override
      public void onRefreshConversation(List<TIMConversation> conversations) {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < conversations.size(); i++) {
          array.pushMap(LKIMConversation.toMap(conversations.get(i)));
        }
        sendEvent(getReactApplicationContext(), "LKIMConversationRefreshConversations", array);
      }
    });
    config.setMessageRevokedListener(timMessageLocator -> {
      sendEvent(getReactApplicationContext(), "LKIMUserMessageRevoked", Convert.messageLocator2Map(timMessageLocator));
    });
    // All receipts delivered together become one array event, not one event per receipt.
    config.setMessageReceiptListener(receiptList -> {
      WritableArray array = Arguments.createArray();
      for (TIMMessageReceipt receipt : receiptList) {
        array.pushMap(LKIMMessageReceipt.toMap(receipt));
      }
      sendEvent(getReactApplicationContext(), "LKIMUserRecvReceipt", array);
    });
    // Every progress event carries the whole converted message along with elemIdx, taskId and
    // progress, so the message map is rebuilt on each update.
    config.setUploadProgressListener((timMessage, elemIdx, taskId, progress) -> {
      WritableMap map = Arguments.createMap();
      map.putMap("message", LKIMMessage.toMap(timMessage));
      map.putInt("elemIdx", elemIdx);
      map.putInt("taskId", taskId);
      map.putInt("progress", progress);
      sendEvent(getReactApplicationContext(), "LKIMMessageUploadProgressEvent", map);
    });
    // Friend additions and deletions arrive as lists of id strings. Profile changes and friend
    // requests are converted entry by entry into maps.
    config.setFriendshipListener(new TIMFriendshipListener() {
      @Override
      public void onAddFriends(List<String> users) {
        sendEvent(getReactApplicationContext(), "LKIMAddFriendsEvent", Convert.stringList2Array(users));
      }

      @Override
      public void onDelFriends(List<String> identifiers) {
        sendEvent(getReactApplicationContext(), "LKIMDeleteFriendsEvent", Convert.stringList2Array(identifiers));
      }

      @Override
      public void onFriendProfileUpdate(List<TIMSNSChangeInfo> changeInfos) {
        WritableArray array = Arguments.createArray();
        for (TIMSNSChangeInfo changeInfo : changeInfos) {
          array.pushMap(Convert.changeInfo2Map(changeInfo));
        }
        sendEvent(getReactApplicationContext(), "LKIMFriendProfileUpdateEvent", array);
      }

      @Override
      public void onAddFriendReqs(List<TIMFriendPendencyInfo> reqList) {
        WritableArray array = Arguments.createArray();
        for (TIMFriendPendencyInfo info : reqList) {
          array.pushMap(Convert.friendPendencyInfo2Map(info));
        }
        sendEvent(getReactApplicationContext(), "LKIMAddFriendRequests", array);
      }
    });
    // The user config is handed over before the message listener swap below, which goes through a
    // separate TIMManager API and is not part of the config.
    TIMManager.getInstance().setUserConfig(config);

    // Removing the previously stored listener first means repeated calls, or a module created
    // after a reload, replace the forwarding listener instead of stacking another one. On the very
    // first call the stored value is still null.
    TIMManager.getInstance().removeMessageListener(s_messageListener);
    // The new lambda captures this module, so events go to the current React context. Each
    // delivered batch becomes one LKIMOnReceiveNewMessage event holding the messages in the order
    // received.
    s_messageListener = timMessages -> {
      WritableArray array = Arguments.createArray();
      for (int i = 0; i < timMessages.size(); i++) {
        array.pushMap(LKIMMessage.toMap(timMessages.get(i)));
      }
      sendEvent(getReactApplicationContext(), "LKIMOnReceiveNewMessage", array);
      return true;
    };
    TIMManager.getInstance().addMessageListener(s_messageListener);

    callback.invoke();
  }

  /**
   * Reports only the two flags and the friend profile option. The group settings and listeners set
   * by setUserConfig are not read back, and friendProfileOpt is omitted when no profile option is
   * set.
   */
  @ReactMethod
  public void getUserConfig(final Promise promise) {
    TIMUserConfig userConfig = TIMManager.getInstance().getUserConfig();
    WritableMap configMap = Arguments.createMap();
    configMap.putBoolean("disableAutoReport", !userConfig.isAutoReportEnabled());
    configMap.putBoolean("enableReadReceipt", userConfig.isReadReceiptEnabled());
    if (userConfig.getTIMFriendProfileOption() != null) {
      TIMFriendProfileOption option = userConfig.getTIMFriendProfileOption();
      WritableMap friendProfileOpt = Arguments.createMap();
      friendProfileOpt.putInt("expiredSeconds", option.getExpiredSeconds());
      configMap.putMap("friendProfileOpt", friendProfileOpt);
    }
    promise.resolve(configMap);
  }

  @ReactMethod
  public void isInited(final Promise promise) {
    promise.resolve(TIMManager.getInstance().isInited());
  }

  /**
   * Both identifier and userSig must be present; otherwise error gets a wrong-params error and no
   * login is attempted. When appidAt3rd is given, it is written into the live SDK config before
   * logging in. SDK failures reach error as an object built from the SDK code and description.
   */
  @ReactMethod
  public void login(final ReadableMap options, final Callback success, final Callback error) {
    if (MapUtils.isValidKey(options, "identifier") && MapUtils.isValidKey(options, "userSig")) {
      String identifier = options.getString("identifier");
      String userSig = options.getString("userSig");
      if (MapUtils.isValidKey(options, "appidAt3rd")) {
        TIMManager.getInstance().getSdkConfig().setAppidAt3rd(options.getString("appidAt3rd"));
      }
      TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
          error.invoke(com.seltedor.contact.utils.Error.createError(code, desc));
        }

        @Override
        public void onSuccess() {
          success.invoke();
        }
      });
    } else {
      error.invoke(com.seltedor.contact.utils.Error.createWrongParamsError());
    }
  }

  /**
   * Unlike login there is no key check. The user id is read from userID, and SDK failures reject
   * with the numeric code turned into a string.
   */
  @ReactMethod
  public void autoLogin(final ReadableMap options, final Promise promise) {
    String identifier = options.getString("userID");
    TIMManager.getInstance().autoLogin(identifier, new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess() {
        promise.resolve(null);
      }
    });
  }

  /**
   * Uses the same success and error callback pair as login, with errors built by
   * Error.createError.
   */
  @ReactMethod
  public void logout(final Callback success, final Callback error) {
    TIMManager.getInstance().logout(new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        error.invoke(com.seltedor.contact.utils.Error.createError(code, desc));
      }

      @Override
      public void onSuccess() {
        success.invoke();
      }
    });
  }

  @ReactMethod
  public void getLoginUser(final Promise promise) {
    promise.resolve(TIMManager.getInstance().getLoginUser());
  }

  /**
   * The JavaScript int type is mapped to an SDK conversation type by
   * LKIMConversation.int2ConversationType. When no conversation is found, the promise resolves
   * null instead of rejecting.
   */
  @ReactMethod
  public void getConversation(final int type, final String conversationId, final Promise promise) {
    TIMConversation timConversation = TIMManager.getInstance().getConversation(LKIMConversation.int2ConversationType(type), conversationId);
    if (timConversation != null) {
      promise.resolve(LKIMConversation.toMap(timConversation));
    } else {
      promise.resolve(null);
    }
  }

  /**
   * Each conversation is converted with the same LKIMConversation.toMap used for refresh events,
   * so both produce the same shape.
   */
  @ReactMethod
  public void getConversationList(final Promise promise) {
    List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
    WritableArray array = Arguments.createArray();
    for (TIMConversation conversation : conversations) {
      array.pushMap(LKIMConversation.toMap(conversation));
    }
    promise.resolve(array);
  }

  /**
   * Resolves with whatever TIMManager returns rather than rejecting, so JavaScript has to check
   * the resolved value to detect failure.
   */
  @ReactMethod
  public void deleteConversation(final ReadableMap options, final Promise promise) {
    int type = options.getInt("type");
    String conversationId = options.getString("conversationId");
    promise.resolve(TIMManager.getInstance().deleteConversation(LKIMConversation.int2ConversationType(type), conversationId));
  }

  /**
   * Same flow and keys as deleteConversation, but goes through
   * TIMManager.deleteConversationAndLocalMsgs.
   */
  @ReactMethod
  public void deleteConversationAndLocalMsgs(final ReadableMap options, final Promise promise) {
    int type = options.getInt("type");
    String conversationId = options.getString("conversationId");
    promise.resolve(TIMManager.getInstance().deleteConversationAndLocalMsgs(LKIMConversation.int2ConversationType(type), conversationId));
  }

  /**
   * The SDK token object is built from options by LKIMOfflinePushToken.toObject, and the promise
   * settles from the SDK callback.
   */
  @ReactMethod
  public void setOfflinePushToken(final ReadableMap options, final Promise promise) {
    TIMManager.getInstance().setOfflinePushToken(LKIMOfflinePushToken.toObject(options), new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess() {
        promise.resolve(null);
      }
    });
  }

  /**
   * Applies the settings synchronously and resolves at once, so no SDK result is awaited.
   */
  @ReactMethod
  public void setOfflinePushSettings(final ReadableMap options, final Promise promise) {
    TIMManager.getInstance().setOfflinePushSettings(LKIMOfflinePushSettings.toObject(options));
    promise.resolve(null);
  }

  /**
   * Converts the result with LKIMOfflinePushSettings.toMap, the counterpart of the toObject used
   * by setOfflinePushSettings.
   */
  @ReactMethod
  public void getOfflinePushSettings(final Promise promise) {
    TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
        promise.resolve(LKIMOfflinePushSettings.toMap(timOfflinePushSettings));
      }
    });
  }

  @ReactMethod
  public void setOfflinePushListener(final Promise promise) {
    // Offline push notifications are received but not handled.
    TIMManager.getInstance().setOfflinePushListener(timOfflinePushNotification -> {});
    // Resolves as soon as the listener is registered.
    promise.resolve(null);
  }

  /**
   * Options are turned into the SDK background parameter by LKIMBackgroundParam.toObject.
   * doForeground below takes no options.
   */
  @ReactMethod
  public void doBackground(final ReadableMap options, final Promise promise) {
    TIMManager.getInstance().doBackground(LKIMBackgroundParam.toObject(options), new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess() {
        promise.resolve(null);
      }
    });
  }

  @ReactMethod
  public void doForeground(final Promise promise) {
    TIMManager.getInstance().doForeground(new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess() {
        promise.resolve(null);
      }
    });
  }

  /**
   * Reads the user id from userID, the same key autoLogin uses.
   */
  @ReactMethod
  public void initStorage(final ReadableMap options, final Promise promise) {
    String userId = options.getString("userID");
    TIMManager.getInstance().initStorage(userId, new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        promise.reject(String.valueOf(code), desc);
      }

      @Override
      public void onSuccess() {
        promise.resolve(null);
      }
    });
  }

  @ReactMethod
  public void getVersion(final Promise promise) {
    promise.resolve(TIMManager.getInstance().getVersion());
  }

  /**
   * Pair this with removeMessageUpdateListener on the same module, because both use
   * m_messageUpdateListenerImp. Calling add twice passes the same object to TIMManager twice.
   */
  @ReactMethod
  public void addMessageUpdateListener(final Promise promise) {
    TIMManager.getInstance().addMessageUpdateListener(this.m_messageUpdateListenerImp);
    promise.resolve(null);
  }

  @ReactMethod
  public void removeMessageUpdateListener(final Promise promise) {
    TIMManager.getInstance().removeMessageUpdateListener(this.m_messageUpdateListenerImp);
    promise.resolve(null);
  }

  /**
   * The SDK network status is turned into an int by Convert.networkStatus2Int so it can cross the
   * bridge.
   */
  @ReactMethod
  public void getNetworkStatus(final Promise promise) {
    promise.resolve(Convert.networkStatus2Int(TIMManager.getInstance().getNetworkStatus()));
  }

  @ReactMethod
  public void getServerTimeDiff(final Promise promise) {
    // The long from TIMManager is narrowed to int with a cast before resolving.
    promise.resolve((int) TIMManager.getInstance().getServerTimeDiff());
  }

  /**
   * These instance methods only pass ids on to InstanceManager and resolve null; none of them
   * returns a lookup result.
   */
  @ReactMethod
  public void retainInstance(String instanceId, Promise promise) {
    InstanceManager.retainInstance(instanceId);
    promise.resolve(null);
  }

  @ReactMethod
  public void releaseInstance(String instanceId, Promise promise) {
    InstanceManager.releaseInstance(instanceId);
    promise.resolve(null);
  }

  @ReactMethod
  public void releaseInstances(ReadableArray instanceIds, Promise promise) {
    // The JavaScript id array becomes a string list and then a String[] for InstanceManager. The
    // same conversion is used in forceRemoveInstances.
    String[] ids = Convert.array2StringList(instanceIds).toArray(new String[0]);
    InstanceManager.releaseInstances(ids);
    promise.resolve(null);
  }

  @ReactMethod
  public void forceRemoveInstance(String instanceId, Promise promise) {
    InstanceManager.forceRemoveInstance(instanceId);
    promise.resolve(null);
  }

  @ReactMethod
  public void forceRemoveInstances(ReadableArray instanceIds, Promise promise) {
    String[] ids = Convert.array2StringList(instanceIds).toArray(new String[0]);
    InstanceManager.forceRemoveInstances(ids);
    promise.resolve(null);
  }

  @ReactMethod
  public void purgeAllInstances(Promise promise) {
    InstanceManager.purgeInstance();
    promise.resolve(null);
  }

  /**
   * Loads className by name, finds a public method called methodName that takes one String, and
   * invokes it with a null target, so the method must be static. strjson is passed through
   * unchanged and any return value is dropped. Any failure, from a missing class or method to an
   * exception thrown inside the call, is printed to stdout. It is then rejected with the shared
   * CODE_CALL_STATIC_METHOD code and message, so the specific cause never reaches JavaScript.
   */
  @ReactMethod
  public void callStaticMethod(final ReadableMap params, final Promise promise) {
    String className = params.getString("className");
    String methodName = params.getString("methodName");
    String strJson = params.getString("strjson");
    try {
      Class<?> clazz = Class.forName(className);
      Method method = clazz.getMethod(methodName, String.class);
      method.invoke(null, strJson);
      System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " SUCCESS");
      promise.resolve(null);
    } catch (Exception e) {
      System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " FAILED");
      System.out.println(e.getLocalizedMessage());

      promise.reject(String.valueOf(CODE_CALL_STATIC_METHOD), MESSAGE_CALL_STATIC_METHOD);
    }
  }

  /**
   * Emits through the RCTDeviceEventEmitter JavaScript module of the given context. params is
   * null, a WritableMap or a WritableArray in the calls above, and every listener in this module
   * passes its own module's application context.
   */
  public void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
  }

  /**
   * The name JavaScript uses to find this module among the native modules.
   */
  @Override
  @Nonnull
  public String getName() {
    return "LKIMManager";
  }

  /**
   * Turns each batch of updated messages into a single LK_IM_MESSAGE_UPDATE array event. It is
   * registered only through addMessageUpdateListener and sends events through the module it was
   * built with.
   */
  private class TIMMessageUpdateListenerImp implements TIMMessageUpdateListener {
    private LKIMManager m_manager;

    public TIMMessageUpdateListenerImp(LKIMManager manager) {
      m_manager = manager;
    }

    @Override
    public boolean onMessagesUpdate(List<TIMMessage> msgs) {
      WritableArray array = Arguments.createArray();
      for (final TIMMessage message : msgs) {
        WritableMap map = LKIMMessage.toMap(message);
        array.pushMap(map);
      }
      m_manager.sendEvent(m_manager.getReactApplicationContext(), "LK_IM_MESSAGE_UPDATE", array);
      return false;
    }
  }
}
