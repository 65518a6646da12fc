/*
 * Tracks the device's push registration ID in the static regId, which is set either by the SDK's
 * onReceiveRegId callback or by the listener in turnOnPush, and serves it, along with manifest
 * meta-data, to engine express callbacks. turnOnPush is asynchronous: its lambda returns true, and
 * the listener later fills in the state and regId, copies the ID into PushUtils.regId and sends
 * the response itself through Utils.invokeEngine. The other getters fill the response at once and
 * return false.
 */
package com.seltedor.sdk.push.vivo;

import android.content.Context;
import android.util.Log;

import com.seltedor.contact.utils.ManifestUtils;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.push.PushUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.tencent.android.vivopush.VivoPushMessageReceiver;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;

public class VIVOPushMessageReceiverImpl extends VivoPushMessageReceiver {
    private static final String TAG = "VIVOPushMessageReceiver";
    public static String regId;

    /**
     * 收到 regId 后保存
     *
     * @param context
     *            app context
     * @param regId
     *            regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        Log.i(TAG, "==>> onReceiveRegId = " + regId);
        // The class name is needed because the parameter shadows the static field; a bare
        // assignment would only rewrite the parameter.
        VIVOPushMessageReceiverImpl.regId = regId;
    }

    /**
     * 消息点击回调
     *
     * @param context context
     * @param message 通知栏消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.i(TAG, "==>> onNotificationMessageClicked");
    }

    public static void turnOnPush(String expressCB) {

    	Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {

    		// The listener captures resp, which stays pending until onStateChanged runs.
    		PushClient.getInstance(ActivityManager.getInstance().getCurActivity()).turnOnPush(new IPushActionListener() {

				@Override
				public void onStateChanged(int retCode) {
					resp.getRetValue().put("state", retCode);
	                // retCode 0 means push was turned on; any other code clears the cached regId,
	                // so a later getRegId reply has no regId key.
	                if (retCode == 0) {
	                    String regId =
	                            PushClient.getInstance(ActivityManager.getInstance().getCurActivity())
	                                    .getRegId();
	                    Log.i(TAG, "vivopush open vivo push success regId = " + regId);
	                    VIVOPushMessageReceiverImpl.regId = regId;
	                    resp.getRetValue().put("regId", regId);
	                } else {
	                    VIVOPushMessageReceiverImpl.regId = null;
	                    Log.i(TAG, "vivopush open vivo push fail state = " + retCode);
	                }
	                // This runs on both branches, so PushUtils.regId also becomes null after a
	                // failure.
	                PushUtils.regId = VIVOPushMessageReceiverImpl.regId;
	                // Sends the deferred response once for each state change; state is always
	                // present, and regId is present only on success.
	                Utils.invokeEngine(resp);
				}
    		});
    		// the response is sent from the listener callback
    		return true;
    	});
    }

    /**
     * 
     * @param expressCB
     *            <ul>
     *            <li>apiKey -- String: apiKey</li>
     *            </ul>
     */
    public static void getApiKey(String expressCB) {
    	Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {

    		// The meta-data value is put as returned, without a null check; getAppId below does
    		// the same.
    		String apiKey = ManifestUtils.getApplicationMetaValue("com.vivo.push.api_key");
    		resp.getRetValue().put("apiKey", apiKey);
    		return false;
    	});
    }

    /**
     * 
     * @param expressCB
     *            <ul>
     *            <li>appId -- String: appId</li>
     *            </ul>
     */
    public static void getAppId(String expressCB) {
    	Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {

    		String appId = ManifestUtils.getApplicationMetaValue("com.vivo.push.app_id");
    		resp.getRetValue().put("appId", appId);
    		return false;
    	});
    }
    

    /**
     * 
     * @param expressCB
     *            <ul>
     *            <li>regId -- String: regId</li>
     *            </ul>
     */
    public static void getRegId(String expressCB) {
    	Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {

    		// Reads the cached field, so the reply reflects the last onReceiveRegId or turnOnPush
    		// outcome; before either has run it has no regId key.
    		if (regId != null) {
    			resp.getRetValue().put("regId", regId);
    		}
    		return false;
    	});
    }

}
