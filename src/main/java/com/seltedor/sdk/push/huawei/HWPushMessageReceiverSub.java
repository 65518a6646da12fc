/*
 * Stores the push token delivered to onToken in the static regId and hands every other callback to
 * the base receiver before logging it. getRegId answers an engine express callback with that
 * stored token, so it has a value only after onToken has run in this process.
 */
package com.seltedor.sdk.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.tencent.android.hwpush.HWPushMessageReceiver;

public final class HWPushMessageReceiverSub extends HWPushMessageReceiver {

    private static final String TAG = "HUAWEIPushReceiver";
    public static String regId;

    @Override
    public void onToken(final Context context, final String token, final Bundle extras) {
        super.onToken(context, token, extras);
        Log.i(TAG, "==>> onToken:" + token);
        regId = token;
    }

    @Override
    public void onEvent(final Context context, final PushReceiver.Event event, final Bundle extras) {
        super.onEvent(context, event, extras);
        Log.i(TAG, "==>> onEvent");
    }

    @Override
    public boolean onPushMsg(final Context context, final byte[] msg, final Bundle bundle) {
        boolean bRet;
        // The base receiver's result is returned unchanged; this override only adds the log line.
        bRet = super.onPushMsg(context, msg, bundle);
        Log.i(TAG, "==>> onPushMsg: bRet = " + bRet);
        return bRet;
    }
    
    public static void getRegId(String expressCB) {
    	Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {
    		// Until a token has arrived, the reply carries no regId key at all rather than a null
    		// entry.
    		if (regId != null) {
    			resp.getRetValue().put("regId", regId);
    		}
    		return false;
    	});
    }
}
