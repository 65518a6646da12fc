/*
 * Bridges voice elements to JS. toObject builds a TIMSoundElem from duration and path, and toMap
 * serializes one on top of LKIMElem.toMap and registers it under an instanceId. The three
 * @ReactMethods look that id up in InstanceManager and answer with a not-found error when it is
 * missing or names another type. Otherwise they forward to the SDK. Callbacks put an error first,
 * or false or null on success, and getSoundToFileProgress also emits LKIMSoundProgressCallback
 * events tagged with the instanceId.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Error;
import com.seltedor.contact.utils.Event;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import javax.annotation.Nonnull;

public final class LKIMSoundElem extends ReactContextBaseJavaModule {
  /**
   * Only duration and path are read, each only when MapUtils.isValidKey accepts it. uuid, taskId
   * and dataSize come from the SDK and are output-only in toMap.
   */
  public static TIMSoundElem toObject(ReadableMap data) {
    TIMSoundElem elem = new TIMSoundElem();

    if (MapUtils.isValidKey(data, "duration")) {
      elem.setDuration(data.getInt("duration"));
    }

    if (MapUtils.isValidKey(data, "path")) {
      elem.setPath(data.getString("path"));
    }

    return elem;
  }

  public static WritableMap toMap(TIMSoundElem elem) {
    WritableMap data = LKIMElem.toMap(elem);

    data.putString("path", elem.getPath());
    data.putString("uuid", elem.getUuid());
    // duration and dataSize are narrowed to int, so values past the int range wrap.
    data.putInt("duration", (int) elem.getDuration());
    data.putInt("taskId", elem.getTaskId());
    data.putInt("dataSize", (int) elem.getDataSize());

    data.putString("instanceId", InstanceManager.addInstance(elem));

    return data;
  }

  public LKIMSoundElem(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "LKIMSoundElem";
  }

  /**
   * Performs the same download as getSoundToFile but adds a progress callback, turning each update
   * into an event. Errors on that progress callback are dropped, so finishCallback is the only
   * place a failure shows.
   */
  @ReactMethod
  public void getSoundToFileProgress(@Nonnull ReadableMap data, @Nonnull String path, @Nonnull Callback finishCallback) {
    String instanceId = data.getString("instanceId");
    Object instance = InstanceManager.findInstance(instanceId);
    // The context is captured outside the anonymous callbacks because emitProgressInfo needs it
    // when progress arrives later.
    ReactContext reactContext = getReactApplicationContext();
    if (instance instanceof TIMSoundElem) {
      TIMSoundElem elem = (TIMSoundElem) instance;
      elem.getSoundToFile(path, new TIMValueCallBack<ProgressInfo>() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess(ProgressInfo progressInfo) {
          Event.emitProgressInfo(reactContext, progressInfo, instanceId, "LKIMSoundProgressCallback");
        }
      }, new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
          finishCallback.invoke(Error.createError(code, desc));
        }

        @Override
        public void onSuccess() {
          finishCallback.invoke(false);
        }
      });
    }
    else {
      finishCallback.invoke(Error.createNotFoundInstanceError());
    }
  }

  /**
   * Writes the sound to path with no progress events. finishCallback receives an error, or false
   * on success.
   */
  @ReactMethod
  public void getSoundToFile(@Nonnull ReadableMap data, @Nonnull String path, @Nonnull Callback finishCallback) {
    String instanceId = data.getString("instanceId");
    Object instance = InstanceManager.findInstance(instanceId);
    if (instance instanceof TIMSoundElem) {
      TIMSoundElem elem = (TIMSoundElem) instance;
      elem.getSoundToFile(path, new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
          finishCallback.invoke(Error.createError(code, desc));
        }

        @Override
        public void onSuccess() {
          finishCallback.invoke(false);
        }
      });
    }
    else {
      finishCallback.invoke(Error.createNotFoundInstanceError());
    }
  }

  @ReactMethod
  public void getUrl(@Nonnull ReadableMap data, @Nonnull Callback callback) {
    String instanceId = data.getString("instanceId");
    Object instance = InstanceManager.findInstance(instanceId);
    if (instance instanceof TIMSoundElem) {
      TIMSoundElem elem = (TIMSoundElem) instance;
      // On success the callback receives (null, url), matching getUrl in the snapshot module.
      elem.getUrl(new TIMValueCallBack<String>() {
        @Override
        public void onError(int code, String desc) {
          callback.invoke(Error.createError(code, desc));
        }

        @Override
        public void onSuccess(@Nonnull String url) {
          callback.invoke(null, url);
        }
      });
    }
    else {
      callback.invoke(Error.createNotFoundInstanceError());
    }
  }
}
