/*
 * Receives Xiaomi push registration results and answers engine calls for the push app id, app key
 * and registration id. onReceiveRegisterResult stores the id in the static regId and copies it
 * into PushUtils.regId. getRegId later reads that field. The app id and key are read from
 * application manifest meta-data. Each getter runs its body through
 * Utils.invokeEngineExpressOnUiThread and writes its answer into response.getRetValue().
 */
package com.seltedor.sdk.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.seltedor.contact.utils.ManifestUtils;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.push.PushUtils;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public final class XiaomiMsgReceiver extends XMPushMessageReceiver {

    private static final String TAG = "XiaomiMsgReceiver";

    /**
     * Set only in onReceiveRegisterResult and read by getRegId; stays null until a successful
     * register result arrives.
     */
    public static String regId = null;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The register result carries the id as its first command argument; a null or empty
        // argument list gives null.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg + " | result: " + message.getResultCode() + " | reason: " + message.getReason());
        // A register result with a nonzero result code leaves regId unchanged, while a result for
        // any other command clears it. Example: command "register", result code 0 and arguments
        // ["abc"] set regId to "abc".
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg;
            }
        } else {
            regId = null;
        }
        Log.d(TAG, "regId: " + regId);
        // Mirrors the value so the rest of the push code sees the same id.
        PushUtils.regId = regId;
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.i(TAG, "==>> onNotificationMessageClicked");
    }

    public static void getAppId(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            String appId = ManifestUtils.getApplicationMetaValue("com.xiaomi.push.appId");
            response.getRetValue().put("appId", appId);
            return false;
        });
    }

    public static void getAppKey(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            String appKey = ManifestUtils.getApplicationMetaValue("com.xiaomi.push.appKey");
            response.getRetValue().put("appKey", appKey);
            return false;
        });
    }

    public static void getRegId(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            // Before registration the key is left out rather than put as null.
            if (regId != null) {
                response.getRetValue().put("regId", regId);
            }
            return false;
        });
    }
}
