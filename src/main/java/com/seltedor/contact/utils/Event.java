/*
 * Sends a React Native device event so that JavaScript listeners on the given event name can
 * follow progress. The payload has the shape {instanceId, progressInfo: {currentSize, totalSize}}.
 */
package com.seltedor.contact.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.conversation.ProgressInfo;

public final class Event {
    public static void emitProgressInfo(ReactContext context, ProgressInfo info, String instanceId, String event) {
        WritableMap map = Arguments.createMap();
        map.putString("instanceId", instanceId);

        WritableMap progressInfo = Arguments.createMap();
        // Both sizes are read as longs and narrowed with an int cast before they go into the map.
        progressInfo.putInt("currentSize", (int) info.getCurrentSize());
        progressInfo.putInt("totalSize", (int) info.getTotalSize());
        map.putMap("progressInfo", progressInfo);

        // Goes through RCTDeviceEventEmitter, so only listeners on the matching event name receive
        // the payload.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, map);
    }
}
