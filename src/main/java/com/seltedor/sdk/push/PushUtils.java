package com.seltedor.sdk.push;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.Utils;
import com.tencent.android.tpush.XGPushManager;

/**
 * Reports push callbacks to the game (Lua __DISPATCH_EVENT__) and the IM as events named after
 * the callback, and holds the registration id of the vendor channel in use.
 */
public final class PushUtils {
    /** Set by the vendor receivers; null while the device has no id. */
    public static String regId;

    /** The push SDK asks to be told of each activity that comes to the front or leaves it. */
    public static void onActivityStarted(Activity activity) {
        XGPushManager.onActivityStarted(activity);
    }

    public static void onActivityStoped(Activity activity) {
        XGPushManager.onActivityStoped(activity);
    }

    /**
     * Sends the event with params {"result": ok} and, on failure, {"msg": err}.
     */
    public static void responseResult(boolean ok, String err, String eventName) {
        JSONObject ret = new JSONObject();
        ret.put("result", ok);
        if (err != null) {
            ret.put("msg", err);
        }
        responseResult(ret, eventName);
    }

    /**
     * Sends params as the event eventName, from the engine's thread like the other push events.
     */
    public static void responseResult(JSONObject params, String eventName) {
        Utils.safeSendEventToGameAndIM(eventName, params);
    }
}
