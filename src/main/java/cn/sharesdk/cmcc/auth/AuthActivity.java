/*
 * Runs the carrier one-key login confirmation page. onCreate checks the device state, and the
 * READ_PHONE_STATE step leads into startAuthFlow. startAuthFlow opens a session and registers a
 * callback that either finishes with a token or falls back to SMS, directly or after a SEND_SMS
 * permission check. The SMS fallback is SmsVerifyActivity, which shares this page's session and
 * login callback. loginCallback is the one channel to the caller, and most paths null it after
 * reporting so the caller hears once. setCredentials and setCallback must be called before the
 * page is shown.
 */
package cn.sharesdk.cmcc.auth;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.cmcc.b.e;
import cn.sharesdk.cmcc.core.a_2;
import cn.sharesdk.cmcc.utils.CmccCallback;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 一键登录授权确认页 */
public class AuthActivity extends FakeActivity implements View.OnClickListener {
	private e layout;
	/**
	 * Cleared after most deliveries so that later results or close events do not report a second
	 * outcome.
	 */
	private CmccCallback<String> loginCallback;
	private cn.sharesdk.cmcc.utils.b simHelper;
	/** 运营商授权流程会话 */
	private a_2 authSession;
	/** 回调 */
	private CmccCallback<String> sessionCallback;
	private String appId;
	private String appKey;
	private RelativeLayout verifyLayout;
	private LinearLayout codeLayout;
	private Button confirmButton;
	private TextView phoneText;
	/**
	 * Filled by parseToken from the "securityPhone" key even when no token came back, and shown on
	 * the fallback page.
	 */
	private String securityPhone;
	private String token;

	/** 设置授权参数 */
	public void setCredentials(String appId, String appKey) {
		this.appId = appId;
		this.appKey= appKey;
	}

	/** 设置登录回调 */
	public void setCallback(CmccCallback<String> loginCallback) {
		this.loginCallback = loginCallback;
	}

	/**
	 * loginCallback must already be set: it is handed to the layout and called without a null
	 * check when n() returns 0.
	 */
	@Override
	public void onCreate() {
		requestPortraitOrientation();
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));

		simHelper = cn.sharesdk.cmcc.utils.b.a();

		layout = new e(activity);
		layout.a(loginCallback);
		activity.setContentView(layout.a());

		layout.a(true);
		layout.c(true);

		// When n() returns 0 the caller gets an error and the page closes before any permission
		// request; nulling loginCallback stops onResult from adding a cancel.
		if(simHelper.n() == 0) {
			loginCallback.error(new Throwable("SIM card is not installed on the phone"));
			loginCallback = null;
			activity.finish();
			return;
		}

		// 检查READ_PHONE_STATE权限
		checkPermission(1);
	}

	/**
	 * Request 1 continues into startAuthFlow whether READ_PHONE_STATE was granted or not. For
	 * request 2, a denied SEND_SMS opens the editable SMS page and closes this one, while a grant
	 * or an empty result array goes to notifyPermissionDenied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 1) {
			startAuthFlow();
		}else if(requestCode == 2) {
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
					showVerifyDialog(true);
					activity.finish();
				} else {
					notifyPermissionDenied();
				}
			} else {
				notifyPermissionDenied();
			}
		}
	}

	/**
	 * Runtime checks apply only above LOLLIPOP_MR1, that is API 23 and up. Below that, code 1 goes
	 * straight to startAuthFlow and code 2 to notifyPermissionDenied, the same as an already-held
	 * permission. A missing permission is requested, and its answer arrives in
	 * onRequestPermissionsResult with the same code.
	 */
	private void checkPermission(int requestCode) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				DeviceHelper devHelper = DeviceHelper.getInstance(getContext());
				if (requestCode == 1) {
					if (!devHelper.checkPermission("android.permission.READ_PHONE_STATE")) {
						requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, requestCode);
					}else {
						startAuthFlow();
					}
				}else if (requestCode == 2) {
					if (!devHelper.checkPermission("android.permission.SEND_SMS")) {
						// The extra bar text is set on the layout only when b(...) returns true
						// for SEND_SMS, before the system dialog is requested.
						if (cn.sharesdk.cmcc.utils.b.b("android.permission.SEND_SMS")) {
							int barText = ResHelper.getStringRes(getContext(), "ssdk_cmcc_send_sms_bar");
							layout.a(barText);
						}
						requestPermissions(new String[]{"android.permission.SEND_SMS"}, requestCode);
					}else {
						notifyPermissionDenied();
					}
				}

			} catch (Throwable e1) {
				// Any failure while checking is only logged, and no further step of the flow
				// starts from here.
				SSDKLog.b().d(e1);
			}
		}else {
			if (requestCode == 1) {
				startAuthFlow();
			}else if (requestCode == 2) {
				notifyPermissionDenied();
			}
		}
	}

	/** 开始一键登录流程 */
	private void startAuthFlow() {
		// 开始一键登录流程
		authSession = new a_2();
		// A fresh session is created on each call, replacing any earlier one held in authSession.
		authSession.a(appId, appKey);

		// 请求取号取token认证事件的回调
		sessionCallback = new CmccCallback<String>() {
			@Override
			public void complete(String result) {
				handleAuthResult(result);
			}

			@Override
			public void error(Throwable t) {
				SSDKLog.b().i(t);
				String errorMsg = t.getMessage();
				// An error message containing 103111 routes to the SEND_SMS permission check. Any
				// other error opens the editable SMS page and closes this one.
				if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("103111")) {
					checkPermission(2);
				}else {
					showVerifyDialog(true);
					activity.finish();
				}
			}

			@Override
			public void cancel() {
				// Cancel is forwarded only while loginCallback is still set, then cleared so it is
				// delivered once.
				if (loginCallback != null) {
					activity.finish();
					loginCallback.cancel();
					loginCallback = null;
				}
			}
		};
		authSession.a(sessionCallback);
		int mnoType = simHelper.m();
		// When m() returns 2 and n() returns 1, the session is not started with "3". The SEND_SMS
		// check runs instead and continues with "4" or the SMS page.
		if(mnoType == 2 && simHelper.n() == 1) {
			checkPermission(2);
			return;
		}
		authSession.c("3");
	}

	/**
	 * Reached when SEND_SMS is already held, just granted, or not checked at runtime. It drives
	 * the session with "4", whose outcome comes back through sessionCallback.
	 */
	private void notifyPermissionDenied() {
		authSession.c("4");
	}

	/**
	 * A result with a non-empty token closes the page and completes the login once. Otherwise the
	 * layout flags are switched off and the verify row and confirm button are wired to onClick,
	 * showing the phone from this or an earlier result.
	 */
	private void handleAuthResult(String result) {
		if (parseToken(result)) {
			activity.finish();
			if (loginCallback != null) {
				loginCallback.complete(result);
				loginCallback = null;
			}
		}else {
			layout.a(false);
			layout.c(false);
			// 设置认证页业务控件的点击回调
			verifyLayout = layout.g;
			codeLayout = layout.h_3;
			verifyLayout.setOnClickListener(this);
			confirmButton = layout.f;
			confirmButton.setOnClickListener(this);
			phoneText = layout.e;
			phoneText.setText(securityPhone);
		}
	}

	/**
	 * Returns true only when the JSON has a non-empty "token". Malformed JSON returns false, and
	 * any field parsed before the failure keeps its value. Example: {"securityPhone":"x"} stores
	 * "x" and returns false.
	 */
	private boolean parseToken(String tokenJson) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(tokenJson);
			if (json.has("securityPhone")) {
				securityPhone = (String) json.get("securityPhone");
			}
			if (json.has("token")) {
				token = (String) json.get("token");
				if (!TextUtils.isEmpty(token)) {
					result = true;
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// The verify row re-registers this page's sessionCallback before driving the session with
		// "5", so the answer returns to handleAuthResult or the error routing above. The confirm
		// button instead opens the SMS page with a fixed phone field.
		if(v == verifyLayout) {
			codeLayout.setVisibility(View.VISIBLE);
			authSession.a(sessionCallback);
			authSession.c("5");
		}else if(v == confirmButton) {
			// 调用短信登录
			showVerifyDialog(false);
		}
	}

	@Override
	public void onResult(HashMap<String,Object> res){
		// A result that arrives after closing is reported as a cancel, at most once, unless the SMS
		// page has already reported its outcome (isFinish).
		if (activity.isFinishing()) {
			if (loginCallback != null && (res == null || !res.containsKey("isFinish"))) {
				loginCallback.cancel();
			}
			loginCallback = null;
			return;
		}
		// Boolean.valueOf reads "true" in any letter case as true; anything else, or a failed
		// read, leaves the page open. When true, the SMS page has already reported to the caller,
		// so the callback is only dropped.
		if (res != null && res.containsKey("isFinish")) {
			boolean isFinish = false;
			try {
				isFinish = Boolean.valueOf(res.get("isFinish").toString());
			} catch (Throwable e) {}
			if (isFinish) {
				activity.finish();
				if (loginCallback != null) {
					loginCallback = null;
				}
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of Back is consumed: it cancels and closes the page. ACTION_UP and
		// every other key return false for default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if (loginCallback != null) {
					loginCallback.cancel();
				}
				finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * The SMS page receives the same session and login callback, so it reports to the caller
	 * directly. Its result map comes back to onResult on this page.
	 */
	private void showVerifyDialog(boolean editable) {
		SmsVerifyActivity smsPage = new SmsVerifyActivity();
		smsPage.setPhoneEditable(editable);
		smsPage.setCallback(loginCallback);
		smsPage.setSession(authSession);
		smsPage.showForResult(MobSDK.getContext(), null, this);
	}
}
