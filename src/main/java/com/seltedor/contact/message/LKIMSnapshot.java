/*
 * Exposes image snapshots to JS. toMap copies the size and dimension fields, narrowed to int, and
 * registers the snapshot so JS holds an instanceId. getUrl and getImage resolve that id through
 * findInstance and forward to the SDK. They answer through a callback whose first argument is an
 * error, or null or false on success. getImage also streams progress as
 * LKIMSnapshotProgressCallback events tagged with the same instanceId, so JS needs a listener in
 * place before calling it.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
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
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import javax.annotation.Nonnull;

public final class LKIMSnapshot extends ReactContextBaseJavaModule {
  /**
   * Registers the snapshot, so getUrl and getImage find it by the returned instanceId.
   */
  public static WritableMap toMap(TIMSnapshot snapshot) {
    WritableMap data = Arguments.createMap();

    data.putString("uuid", snapshot.getUuid());
    data.putString("type", snapshot.getType());
    data.putInt("size", (int) snapshot.getSize());
    data.putInt("height", (int) snapshot.getHeight());
    data.putInt("width", (int) snapshot.getWidth());
    data.putString("instanceId", InstanceManager.addInstance(snapshot));

    return data;
  }

  public LKIMSnapshot(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "LKIMSnapshot";
  }

  @ReactMethod
  public void getUrl(@Nonnull ReadableMap data, @Nonnull Callback callback) {
    TIMSnapshot snapshot = findInstance(data);
    if (snapshot != null) {
      // On success the callback gets (null, url). On failure it gets a single error built from the
      // SDK code and description.
      snapshot.getUrl(new TIMValueCallBack<String>() {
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

  @ReactMethod
  public void getImage(@Nonnull ReadableMap data, @Nonnull String path, @Nonnull Callback finishCallback) {
    TIMSnapshot snapshot = findInstance(data);
    if (snapshot != null) {
      ReactContext reactContext = getReactApplicationContext();

      // The id is captured for the progress events, so JS can match each event to this download
      // when several run at once.
      String instanceId = data.getString("instanceId");

      // Errors reported on the progress callback are ignored. Failure reaches JS only through
      // finishCallback, as an error, while success passes false.
      snapshot.getImage(path, new TIMValueCallBack<ProgressInfo>() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess(ProgressInfo progressInfo) {
          Event.emitProgressInfo(reactContext, progressInfo, instanceId, "LKIMSnapshotProgressCallback");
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
   * Returns null for an unknown id or for one registered to another type. Both cases surface as
   * the not-found error.
   */
  private TIMSnapshot findInstance(ReadableMap data) {
    String instanceId = data.getString("instanceId");
    Object instance = InstanceManager.findInstance(instanceId);
    if (instance instanceof TIMSnapshot) {
      return (TIMSnapshot) instance;
    }
    return null;
  }
}
