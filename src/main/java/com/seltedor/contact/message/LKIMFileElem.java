/*
 * Exposes file message elements to JS as the React Native module "LKIMFileElem". The static
 * toObject and toMap methods convert between bridge maps and TIMFileElem, and toMap registers the
 * element with InstanceManager under an "instanceId". The two @ReactMethod calls take a map
 * carrying that id and look the element up again through findFileElem. They then run the SDK's
 * asynchronous download or URL lookup, so toMap must already have been called for an element
 * before either method can reach it.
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
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import javax.annotation.Nonnull;

public final class LKIMFileElem extends ReactContextBaseJavaModule {

    /**
     * Only fileName and path are read; uuid, size and taskId are not taken from the map.
     */
    public static TIMFileElem toObject(@Nonnull ReadableMap data) {
        TIMFileElem elem = new TIMFileElem();

        if (MapUtils.isValidKey(data, "fileName")) {
            elem.setFileName(data.getString("fileName"));
        }

        if (MapUtils.isValidKey(data, "path")) {
            elem.setPath(data.getString("path"));
        }

        return elem;
    }

    /**
     * fileSize is narrowed from long to int because the bridge map stores it with putInt.
     */
    public static WritableMap toMap(@Nonnull TIMFileElem elem) {
        WritableMap data = LKIMElem.toMap(elem);
        data.putString("uuid", elem.getUuid());
        data.putInt("fileSize", (int) elem.getFileSize());
        data.putString("fileName", elem.getFileName());
        data.putString("path", elem.getPath());
        data.putInt("taskId", elem.getTaskId());
        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }

    public LKIMFileElem(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getToFile(@Nonnull final ReadableMap data, @Nonnull final String path, @Nonnull final Callback finishCallback) {
        // findFileElem returns null when the id is unknown or names some other type, and in that
        // case finishCallback gets the not-found error instead.
        TIMFileElem instance = findFileElem(data);

        if (instance != null) {
            final ReactContext reactContext = getReactApplicationContext();

            // Progress updates go out as "LKIMFileProgressCallback" events tagged with the
            // request's instanceId, so JS can match them to this download; completion goes to
            // finishCallback.
            instance.getToFile(path, new TIMValueCallBack<ProgressInfo>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(ProgressInfo progressInfo) {
                    Event.emitProgressInfo(reactContext, progressInfo, data.getString("instanceId"), "LKIMFileProgressCallback");
                }
            }, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    finishCallback.invoke(Error.createError(code, desc));
                }

                @Override
                public void onSuccess() {
                    // On success the callback receives false as its only argument, while failures
                    // pass the object built by Error.createError.
                    finishCallback.invoke(false);
                }
            });

            // Returning here means the not-found error below is sent only when the lookup failed.
            return;
        }

        finishCallback.invoke(Error.createNotFoundInstanceError());
    }

    @ReactMethod
    public void getUrl(@Nonnull ReadableMap data, @Nonnull final Callback callback) {
        TIMFileElem instance = findFileElem(data);

        if (instance != null) {
            instance.getUrl(new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {
                    callback.invoke(Error.createError(code, desc));
                }

                @Override
                public void onSuccess(String url) {
                    // On success the error position holds null and the URL is the second argument.
                    callback.invoke(null, url);
                }
            });

            return;
        }

        callback.invoke(Error.createNotFoundInstanceError());
    }

    @Nonnull
    @Override
    public String getName() {
        // JS reaches this module through the bridge by this name.
        return "LKIMFileElem";
    }

    /**
     * Returns null both for an unknown id and for an id that refers to a non-file object, so
     * callers treat the two cases the same way.
     */
    private TIMFileElem findFileElem(@Nonnull ReadableMap data) {
        Object instance = InstanceManager.findInstance(data.getString("instanceId"));

        if (instance instanceof TIMFileElem) {
            return (TIMFileElem) instance;
        }

        return null;
    }
}
