package com.seltedor.sdk.push.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.push.PushUtils;
import com.seltedor.shield.activity.ActivityManager;

public final class LocalMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The click is reported only when extras exist, but the app is brought forward either way.
		if (intent.getExtras() != null) {
			String userInfo = intent.getExtras().getString("userInfo");
			JSONObject json = new JSONObject();
			json.put("userInfo", userInfo);
			PushUtils.responseResult(json, "ClickLocalNotification");
		}
				
		// Reopens the class of the current activity, or the launcher activity when none is tracked
		// (e.g. after the process was restarted). NEW_TASK is required because a receiver's
		// context is not an activity.
		Activity current = ActivityManager.getInstance().getCurActivity();
		Intent intentMain = current != null ? new Intent(context, current.getClass())
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentMain);
	}
}
