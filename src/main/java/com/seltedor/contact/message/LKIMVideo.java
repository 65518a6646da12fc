/*
 * A React Native module that lets JavaScript work with video objects from the Tencent IM SDK.
 * toMap copies a TIMVideo's fields into a bridge map and registers the object with
 * InstanceManager. The map carries back an instanceId that JavaScript passes in options to getUrl
 * and getVideo. findInstance resolves that id back to the video. Each method then forwards to the
 * SDK and reports through the caller's callback, and getVideo also emits progress events.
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
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.conversation.ProgressInfo;

import javax.annotation.Nonnull;

final public class LKIMVideo extends ReactContextBaseJavaModule {
    public static WritableMap toMap(final TIMVideo timVideo) {
        final WritableMap map = Arguments.createMap();
        map.putString("uuid", timVideo.getUuid());
        map.putString("type", timVideo.getType());
        // Size and duration are cast to int for the bridge map, so values beyond int range wrap.
        map.putInt("size", (int) timVideo.getSize());
        map.putInt("duaration", (int) timVideo.getDuaration());
        // The returned id is what later calls put under "instanceId" in options to reach this same
        // video.
        map.putString("instanceId", InstanceManager.addInstance(timVideo));
        return map;
    }

    public LKIMVideo(@Nonnull final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "LKIMVideo";
    }

    @ReactMethod
    public void getUrl(@Nonnull final ReadableMap options, final Callback resultCallback) {
        final TIMVideo timVideo = findInstance(options);
        if (timVideo != null) {
            timVideo.getUrl(new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {
                    resultCallback.invoke(Error.createError(code, desc));
                }

                @Override
                public void onSuccess(String url) {
                    resultCallback.invoke(null, url);
                }
            });
        } else {
            // Reached when the id is unknown or maps to an object that is not a TIMVideo.
            resultCallback.invoke(Error.createNotFoundInstanceError());
        }
    }

    @ReactMethod
    public void getVideo(@Nonnull final ReadableMap options, @Nonnull final String path, final Callback finishCallback) {
        final TIMVideo timVideo = findInstance(options);
        if (timVideo != null) {
            final ReactContext reactContext = getReactApplicationContext();
            // The id is captured so each progress event can be matched by JavaScript to the video
            // that requested it.
            final String instanceId = options.getString("instanceId");
            timVideo.getVideo(path, new TIMValueCallBack<ProgressInfo>() {
                @Override
                public void onSuccess(ProgressInfo progressInfo) {
                    Event.emitProgressInfo(reactContext, progressInfo, instanceId, "LKIMVideoProgressCallback");
                }

                @Override
                public void onError(int code, String desc) {

                }
            }, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    finishCallback.invoke(Error.createError(code, desc));
                }

                @Override
                public void onSuccess() {
                    // Success passes false as the sole argument, so the first argument is falsy on
                    // success and an error map on failure.
                    finishCallback.invoke(false);
                }
            });
        } else {
            finishCallback.invoke(Error.createNotFoundInstanceError());
        }
    }

    /**
     * Returns null for both an unknown id and a non-video object, so callers report a single
     * not-found error.
     */
    private TIMVideo findInstance(final ReadableMap options) {
        final String instanceId = options.getString("instanceId");
        final Object object = InstanceManager.findInstance(instanceId);
        if (object instanceof TIMVideo) {
            return (TIMVideo) object;
        } else {
            return null;
        }
    }
}
