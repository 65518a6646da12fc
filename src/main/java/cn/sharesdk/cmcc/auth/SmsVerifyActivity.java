/*
 * Runs the SMS-code login page opened by AuthActivity: the user requests a code for a phone
 * number, then submits it, and each step drives the shared session with its own code string. This
 * page's sessionCallback is registered on the session in onCreate and again before each submit. A
 * parsed token or an error closes the page with an isFinish result, so AuthActivity closes without
 * reporting a cancel. The caller's callback is nulled after each delivery.
 */
package cn.sharesdk.cmcc.auth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.cmcc.b.f;
import cn.sharesdk.cmcc.core.a_2;
import cn.sharesdk.cmcc.utils.CmccCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 运营商短信登录页 */
public class SmsVerifyActivity extends FakeActivity implements View.OnClickListener {
	/**
	 * Must be set through setSession before onCreate, which calls it without a null check.
	 */
	private a_2 authSession;
	private cn.sharesdk.cmcc.utils.b simHelper;
	/** 回调 */
	private CmccCallback<String> callback;
	private CmccCallback<String> sessionCallback;
	private f pageLayout;
	private String phone;
	private String verifyCode;
	private TextView getCodeButton;
	private RelativeLayout rootLayout;
	private LinearLayout resendLayout;
	/**
	 * Seconds left before the get-code button is enabled again; reset to 60 when it reaches zero.
	 */
	private int countdown = 60;
	private boolean phoneEditable;
	private String token;

	/** 设置回调 */
	public void setCallback(CmccCallback<String> loginCallback) {
		this.callback = loginCallback;
	}

	/** 设置关联的认证session */
	public void setSession(a_2 authSession) {
		this.authSession = authSession;
	}

	public void setPhoneEditable(boolean phoneEditable) {
		this.phoneEditable = phoneEditable;
	}

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));

		// phoneEditable must be set before onCreate because it is read only when the layout is
		// built.
		pageLayout = new f(activity, phoneEditable);
		activity.setContentView(pageLayout.a());
		pageLayout.a(false);
		getCodeButton = pageLayout.g;
		getCodeButton.setOnClickListener(this);
		rootLayout = pageLayout.h_3;
		rootLayout.setOnClickListener(this);
		resendLayout = pageLayout.i;
		phone = pageLayout.e;
		verifyCode = pageLayout.f;

		simHelper = cn.sharesdk.cmcc.utils.b.a();
		sessionCallback = new CmccCallback<String>() {
			// A result without a non-empty token is ignored, and the page stays open for another
			// attempt.
			@Override
			public void complete(String result) {
				if (parseToken(result)) {
					if (callback != null) {
						callback.complete(result);
						callback = null;
					}
					finishWithResult();
				}
			}

			// The page closes with its isFinish result before the error is passed on. The callback
			// is then cleared so a later result is not reported twice.
			@Override
			public void error(Throwable t) {
				finishWithResult();
				if (callback != null) {
					callback.error(t);
					callback = null;
				}
			}

			// Cancel is forwarded, but the page stays open.
			@Override
			public void cancel() {
				if (callback != null) {
					callback.cancel();
					callback = null;
				}
			}
		};
		authSession.a(sessionCallback);
	}

	/**
	 * True only for JSON with a non-empty "token" string; malformed JSON gives false.
	 */
	private boolean parseToken(String tokenJson) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(tokenJson);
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

	/**
	 * Each tick runs on the UI thread one second after the last, decrements countdown and reposts
	 * itself until it hits zero. Example: the first tick shows the resend text with "(59)". After
	 * the sixtieth tick the button shows the get-code text, turns blue and is enabled again, with
	 * countdown back at 60.
	 */
	private void startCountdown() {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				int resId = ResHelper.getStringRes(getContext(), "ssdk_cmcc_get_vercode");
				countdown --;
				if (countdown == 0) {
					countdown = 60;
					if (resId > 0) {
						getCodeButton.setText(resId);
						getCodeButton.setTextColor(Color.parseColor("#0080cc"));
						getCodeButton.setEnabled(true);
					}
				} else {
					if (resId > 0) {
						int afterRes = ResHelper.getStringRes(getContext(), "ssdk_cmcc_send_again");
						getCodeButton.setText(afterRes);
						getCodeButton.setTextColor(Color.GRAY);
						getCodeButton.setEnabled(false);
						// The resend label is set from resources, read back, and the remaining
						// seconds are appended.
						String afterStr = getCodeButton.getText().toString();
						afterStr = afterStr + "(" + countdown + ")";
						getCodeButton.setText(afterStr);
					}
					runOnUIThread(this, 1000);
				}
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		if(v == getCodeButton) {
			// 获取验证码
			phone = pageLayout.e;
			// The phone is re-read from the layout at click time. A number rejected by g(...)
			// shows a toast and leaves the button enabled, without starting the countdown or the
			// session.
			if (!simHelper.g(phone)) {
				Toast.makeText(getContext(), ResHelper.getStringRes(getContext(),
						"ssdk_sms_dialog_error_title"), Toast.LENGTH_SHORT).show();
				return;
			}
			getCodeButton.setEnabled(false);
			startCountdown();
			authSession.a(phone);
			authSession.c("6");
		}else if (v == rootLayout) {
			// Submitting hides the keyboard and passes the code to the session. It re-registers
			// this page's callback before driving the session with "7", so the outcome lands in
			// sessionCallback here.
			hideKeyboard();
			resendLayout.setVisibility(View.VISIBLE);
			verifyCode = pageLayout.f;
			authSession.b(verifyCode);
			authSession.a(sessionCallback);
			authSession.c("7");
		}
	}

	/**
	 * The isFinish flag tells AuthActivity.onResult that the outcome is already reported, so it
	 * closes itself instead of sending a cancel.
	 */
	private void finishWithResult() {
		HashMap<String,Object> finRes = new HashMap<String, Object>();
		finRes.put("isFinish", true);
		setResult(finRes);
		activity.finish();
	}

	private void hideKeyboard() {
		// A failure to hide the keyboard is ignored.
		try {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		} catch (Throwable t) {
		}
	}
}
