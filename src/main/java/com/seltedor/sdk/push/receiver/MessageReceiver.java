/*
 * Bridges the push SDK's receiver callbacks to the engine. Each callback logs, then reports
 * through PushUtils.responseResult under an event name that matches the callback, such as
 * SetTagResult. The register, unregister, tag, account and attribute results map error code 0 to
 * success with no message, and any other code to failure. Message callbacks turn the SDK object
 * into a JSONObject with the private converters. Text messages and plain click actions are also
 * sent to the game and IM side through Utils.safeSendEventToGameAndIM.
 */
package com.seltedor.sdk.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.push.PushUtils;
import com.seltedor.sdk.push.po.XGNotification;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MessageReceiver extends XGPushBaseReceiver {
	private static String TAG = "MessageReceiver";

	@Override
	public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
		Log.i(TAG, "==>> onNotificationShowedResult 1");
		// When context or result is null, the callback ends here with only the first log line
		// written and nothing reported.
		if (context == null || result == null) {
			return;
		}

		Log.i(TAG, "==>> onNotificationShowedResult 2");

		// Copies the identity, text and action fields of the shown notification into an
		// XGNotification record.
		XGNotification notification = new XGNotification();
		notification.setMsg_id(result.getMsgId());
		notification.setTitle(result.getTitle());
		notification.setContent(result.getContent());
		notification.setNotificationActionType(result.getNotificationActionType());
		notification.setActivity(result.getActivity());
		
		// The pattern is 24-hour and uses the device's default time zone, so five past two in the
		// afternoon is written as 14:05:00 after the date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		notification.setUpdate_time(sdf.format(Calendar.getInstance().getTime()));
		
		Intent intent = new Intent();
		context.sendBroadcast(intent);
		
		// The JSON reported as NotificationShowedResult is built straight from the SDK result by
		// showedResult2JSONObject.
		JSONObject ret = showedResult2JSONObject(result);
		PushUtils.responseResult(ret, "NotificationShowedResult");
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.i(TAG, "==>> onUnregisterResult, errorCode = " + errorCode);
		// Only 0 counts as success; for example, errorCode 10004 is reported as failure with the
		// message "errCode = 10004".
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "UnregisterResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "UnregisterResult");
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// tagName is neither logged nor forwarded, so the engine learns only success or the
		// numeric code, not which tag it concerned.
		Log.i(TAG, "==>> onSetTagResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "SetTagResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "SetTagResult");
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.i(TAG, "==>> onDeleteTagResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "DeleteTagResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "DeleteTagResult");
		}
	}

	@Override
	public void onSetAccountResult(Context context, int errorCode, String accountName) {
		// As with tags, accountName is dropped and only the outcome and the code reach the engine.
		Log.i(TAG, "==>> onSetAccountResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "SetAccountResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "SetAccountResult");
		}
	}

	@Override
	public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
		Log.i(TAG, "==>> onDeleteAccountResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "DeleteAccountResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "DeleteAccountResult");
		}
	}

	@Override
	public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
		// attributeName is dropped in the same way; the delete counterpart below follows the same
		// pattern.
		Log.i(TAG, "==>> onSetAttributeResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "SetAttributeResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "SetAttributeResult");
		}
	}

	@Override
	public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
		Log.i(TAG, "==>> onDeleteAttributeResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "DeleteAttributeResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "DeleteAttributeResult");
		}
	}

	@Override
	public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
		Log.i(TAG, "==>> onNotificationClickedResult, actionType = " + message.getActionType());
		JSONObject ret = clickedResult2JSONObject(message);
		PushUtils.responseResult(ret, "NotificationClickedResult");
		// Every click result is reported as NotificationClickedResult, but only action types equal
		// to NotificationAction.clicked also raise LKIMClickedPush.
		if (message.getActionType() == NotificationAction.clicked.getType()) {
			Utils.safeSendEventToGameAndIM("LKIMClickedPush", ret);
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// The XGPushRegisterResult is not forwarded; only success or the error code reaches the
		// engine.
		Log.i(TAG, "==>> onRegisterResult, errorCode = " + errorCode);
		if (errorCode == 0) {
			PushUtils.responseResult(true, null, "RegisterResult");
		} else {
			PushUtils.responseResult(false, "errCode = " + errorCode, "RegisterResult");
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.i(TAG, "==>> onTextMessage");
		// Every text message is reported as TextMessage and is also sent as LKIMRecvPush, with no
		// action-type filter as there is for clicks.
		JSONObject ret = textMessage2JSONObject(message);
		PushUtils.responseResult(ret, "TextMessage");
		Utils.safeSendEventToGameAndIM("LKIMRecvPush", ret);
	}

	/**
	 * Keeps only the title, content and customContent of the pass-through message.
	 */
	private JSONObject textMessage2JSONObject(XGPushTextMessage message) {
		JSONObject ret = new JSONObject();
		ret.put("title", message.getTitle());
		ret.put("content", message.getContent());
		ret.put("customContent", message.getCustomContent());
		return ret;
	}
	/**
	 * Flattens eight fields into one object whose keys follow the getter names; actionType and
	 * notificationActionType are kept as separate keys.
	 */
	private JSONObject clickedResult2JSONObject(XGPushClickedResult message) {
		JSONObject ret = new JSONObject();
		ret.put("pushChannel", message.getPushChannel());
		ret.put("msgId", message.getMsgId());
		ret.put("title", message.getTitle());
		ret.put("content", message.getContent());
		ret.put("customContent", message.getCustomContent());
		ret.put("activityName", message.getActivityName());
		ret.put("actionType", message.getActionType());
		ret.put("notificationActionType", message.getNotificationActionType());
		return ret;
	}
	/**
	 * Has the same shape as the click converter, except that notificationId and activity take the
	 * place of actionType and activityName.
	 */
	private JSONObject showedResult2JSONObject(XGPushShowedResult message) {
		JSONObject ret = new JSONObject();
		ret.put("pushChannel", message.getPushChannel());
		ret.put("notificationId", message.getNotifactionId());
		ret.put("msgId", message.getMsgId());
		ret.put("title", message.getTitle());
		ret.put("content", message.getContent());
		ret.put("customContent", message.getCustomContent());
		ret.put("activity", message.getActivity());
		ret.put("notificationActionType", message.getNotificationActionType());
		return ret;
	}
}
