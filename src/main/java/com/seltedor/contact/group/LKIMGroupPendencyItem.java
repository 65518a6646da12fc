/*
 * Turns SDK group requests into bridge maps and lets JS answer them later. toMap stores each
 * request in InstanceManager and gives JS the returned id. accept and refuse send that id back;
 * answer looks the request up again and calls the SDK's accept or refuse. A request can be
 * answered only after it has passed through toMap, as happens in
 * LKIMGroupManager.getGroupPendencyList.
 */
package com.seltedor.contact.group;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.Error;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import javax.annotation.Nonnull;

/**
 * React Native module "LKIMGroupPendencyItem": accepts or refuses a group request found by the
 * instanceId in the passed map, with LKIMFriendshipManager's promise rule.
 */
public final class LKIMGroupPendencyItem extends ReactContextBaseJavaModule {
    /** The request's fields with Convert's codes, and its InstanceManager id as "instanceId". */
    public static WritableMap toMap(TIMGroupPendencyItem item) {
        WritableMap dic = Arguments.createMap();
        dic.putString("groupId", item.getGroupId());
        dic.putString("fromUser", item.getFromUser());
        // The long addTime is cast to int for the bridge.
        dic.putInt("addTime", (int) item.getAddTime());
        dic.putString("requestMsg", item.getRequestMsg());
        dic.putString("handledMsg", item.getHandledMsg());
        // The three SDK enums go out as Convert's integer codes, so JS compares plain numbers.
        dic.putInt("pendencyType", Convert.groupPendencyGetType2Int(item.getPendencyType()));
        dic.putInt("handledStatus", Convert.groupPendencyHandledStatus2Int(item.getHandledStatus()));
        dic.putInt("operationType", Convert.groupPendencyOperationType2Int(item.getOperationType()));
        // Registering here is what makes the map answerable later: the returned id is the only
        // handle JS keeps to the SDK object.
        dic.putString("instanceId", InstanceManager.addInstance(item));
        return dic;
    }

    public LKIMGroupPendencyItem(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "LKIMGroupPendencyItem";
    }

    @ReactMethod
    public void accept(final ReadableMap params, final Promise promise) {
        // accept and refuse differ only in this flag, so both share the same lookup, message
        // handling and promise handling.
        answer(params, true, promise);
    }

    @ReactMethod
    public void refuse(final ReadableMap params, final Promise promise) {
        answer(params, false, promise);
    }

    /** An unknown instanceId rejects with Error's not-found-instance code; "msg" is optional. */
    private void answer(ReadableMap params, boolean accept, Promise promise) {
        TIMGroupPendencyItem item = InstanceManager.findGroupPendencyItem(params.getString("instanceId"));
        // This happens when JS passes an id that no toMap call returned. The promise rejects at
        // once and the SDK is never called.
        if (item == null) {
            promise.reject(String.valueOf(Error.CODE_NOT_FOUND_INSTANCE), Error.MESSAGE_NOT_FOUND_INSTANCE);
            return;
        }
        // Checking the key first means a map without "msg" passes null to the SDK instead of
        // reading a missing entry.
        String msg = MapUtils.isValidKey(params, "msg") ? params.getString("msg") : null;
        // One callback serves both answers, so accepting and refusing settle the promise the same
        // way.
        TIMCallBack cb = new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        };
        if (accept) {
            item.accept(msg, cb);
        } else {
            item.refuse(msg, cb);
        }
    }
}
