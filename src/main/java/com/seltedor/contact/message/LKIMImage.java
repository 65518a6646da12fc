/*
 * Exposes the individual images of an image message to JS as the React Native module "LKIMImage".
 * toMap describes a TIMImage and registers it with InstanceManager under "instanceId". getImage
 * later looks the image up by that id and downloads it to a path, emitting progress events and
 * reporting completion through a callback. LKIMImageElem.toMap calls toMap for each of its images,
 * which is how JS gets the ids it passes back here.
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
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import javax.annotation.Nonnull;

public final class LKIMImage extends ReactContextBaseJavaModule {

    /**
     * Size, height and width are narrowed to int for putInt, and the type is sent as its enum's
     * integer value.
     */
    public static WritableMap toMap(@Nonnull TIMImage image) {
        WritableMap data = Arguments.createMap();

        data.putString("uuid", image.getUuid());
        data.putInt("size", (int) image.getSize());
        data.putInt("height", (int) image.getHeight());
        data.putInt("width", (int) image.getWidth());
        data.putString("url", image.getUrl());
        data.putInt("type", image.getType().value());
        data.putString("instanceId", InstanceManager.addInstance(image));
        return data;
    }

    public LKIMImage(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getImage(final ReadableMap data, String imagePath, final Callback finishCallback) {
        // The id is read once and captured, so progress events carry the same id that JS passed
        // in.
        final String instanceId = data.getString("instanceId");
        TIMImage instance = findImageObject(instanceId);
        // The context is fetched up front because the anonymous callbacks, which run later, need
        // it to emit events.
        final ReactContext reactContext = getReactApplicationContext();

        if (instance != null) {
            // Progress goes out as "LKIMImageProgressCallback" events, and only completion reaches
            // finishCallback: false on success and an error object on failure.
            instance.getImage(imagePath, new TIMValueCallBack<ProgressInfo>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(ProgressInfo progressInfo) {
                    Event.emitProgressInfo(reactContext, progressInfo, instanceId, "LKIMImageProgressCallback");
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

            // Returning here means the not-found error below is sent only when the lookup failed.
            return;
        }

        // Reached when the id is unknown or names an object that is not a TIMImage.
        finishCallback.invoke(Error.createNotFoundInstanceError());
    }

    @Nonnull
    @Override
    public String getName() {
        return "LKIMImage";
    }

    /**
     * Returns null for both unknown and wrong-type ids, so getImage treats the two cases the same
     * way.
     */
    private TIMImage findImageObject(String instanceId) {
        Object instance = InstanceManager.findInstance(instanceId);

        if (instance instanceof TIMImage) {
            return (TIMImage) instance;
        }

        return null;
    }
}
