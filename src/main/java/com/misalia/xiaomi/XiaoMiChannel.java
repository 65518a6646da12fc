/*
 * Connects the host game to the MiCommplatform SDK: it forwards activity lifecycle events and
 * implements init, login, exit, pay, role-data report and real-name verification as a Channel.
 * Each entry point parses the JSON string it is given with ParamsBuilder.JsonParams and reports
 * back through onResult with a ParamsBuilder object whose "type" names the action. The user-facing
 * calls only act when checkUIReady passes, and they run on the UI thread of mActivity. init must
 * come first, because it sets mAppId, which login later copies into the user data.
 */
package com.misalia.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pridalor.Channel;
import com.pridalor.ChannelFactory;
import com.pridalor.ChannelListener;
import com.pridalor.ParamsBuilder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

public class XiaoMiChannel extends Channel {

	/**
	 * Assigned in the static block, after registration, so it is final but not a compile-time
	 * constant.
	 */
	public static final String TAG;

	// 调用此方法即可触发类加载，从而在静态块中注册Channel
	public static void loader() {
	};

	// 小米
	static {
		// Loading the class creates and registers one instance, so calling loader() once is enough
		// to make the channel available to ChannelFactory.
		ChannelFactory.setChannel(new XiaoMiChannel());
		TAG = XiaoMiChannel.class.getSimpleName();
	}

	/**
	 * Stays empty until init passes validation. It is echoed as "appId" in the login result.
	 */
	protected String mAppId = "";

	protected XiaoMiChannel() {
		super();
	}

	@Override
	public void onCreate(Activity activity) {
		// The base class runs first, then the SDK is told the main activity exists.
		super.onCreate(activity);
		// 执行小米的生命周期
		MiCommplatform.getInstance().onMainActivityCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// 执行小米的生命周期
		Log.i(TAG, "destroy xiaomi activity");
		// The SDK destroy hook runs after the base class teardown.
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	// _**************初始化****************
	@Override
	public void init(Context context, String strJson, ChannelListener channelListener) {
		// The base init runs before any parsing, whatever the JSON contains.
		super.init(context, strJson, channelListener);

		// 基本数据,string,必须传的参数: appId, appKey
		// 扩展数据,bool,可以传的参数: isDebug
		ParamsBuilder.JsonParams jsonParams = new ParamsBuilder.JsonParams(strJson);
		// The reply builder is created up front because every path, including parse failure, ends
		// in exactly one onResult.
		ParamsBuilder paramsBuilder = new ParamsBuilder();

		boolean result;
		String msg = "ok";
		// A JSON string that fails to parse skips all validation and goes straight to result
		// false.
		if (!jsonParams.isHasError()) {
			String appid = jsonParams.getString("appId");
			String appkey = jsonParams.getString("appKey");

			if (jsonParams.containKey("isDebug"))
				jsonParams.getBoolean("isDebug");

			// The error flag is checked again after the reads, so a missing or bad key fails here
			// before the empty-string checks.
			if (jsonParams.isHasError()) {
				result = false;
			} else if (appid.isEmpty()) {
				Log.e(TAG, "appId is null please check");
				result = false;
				msg = "appId is null please check";
			} else if (appkey.isEmpty()) {
				Log.e(TAG, "appKey is null please check");
				result = false;
				msg = "appKey is null please check";
			} else {
				MiAppInfo info = new MiAppInfo();
				info.setAppId(appid);
				info.setAppKey(appkey);
				mAppId = appid;
				// Init is asynchronous and its finishInitProcess callback is empty, so success
				// below means only that Init was called with a non-empty appId and appKey.
				MiCommplatform.Init(context, info, new OnInitProcessListener() {
					@Override
					public void finishInitProcess(List<String> params, int statusCode) {
					}

					@Override
					public void onMiSplashEnd() {
						Log.i(TAG, "onMiSplashEnd");
					}
				});
				msg = "ok";
				result = true;
			}
		} else
			result = false;

		// A parse or read error message replaces any msg set above, so the caller sees the
		// JsonParams error text.
		if (jsonParams.isHasError()) {
			msg = jsonParams.getErrorMsg();
		}

		// 设置返回数据param
		paramsBuilder.setParams("type", "init");
		paramsBuilder.setParams("result", result);
		// Always true for this channel, whatever the outcome of init.
		paramsBuilder.setParams("hasExitGame", true);
		paramsBuilder.setParams("msg", msg);
		onResult(channelListener, paramsBuilder.build());
	}

	// _****************** 登陆 **************************
	@Override
	public void login(String strJson, final ChannelListener channelListener) {
		super.login(strJson, channelListener);
		// The "login" label is passed to checkUIReady, which uses it alongside the listener. If
		// the check fails, the SDK is never called.
		if (checkUIReady(channelListener, "login")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
						@Override
						public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {

							ParamsBuilder paramsBuilder = new ParamsBuilder();
							boolean result;
							paramsBuilder.setParams("type", "login");
							// Code 0 counts as success. The nickname, uid and session id from the
							// account become userName, openId and authToken.
							if (code == 0) {
								result = true;

								ParamsBuilder userData = new ParamsBuilder();
								userData.setParams("userName", miAccountInfo.getNikename());
								userData.setParams("openId", miAccountInfo.getUid());
								userData.setParams("authToken", miAccountInfo.getSessionId());
								userData.setParams("appId", mAppId);

								paramsBuilder.setParams("data", userData.getJsonObj());
								paramsBuilder.setParams("msg", "ok");
							} else {
								result = false;

								// Only -18004 gets a msg ("cancel"). Any other non-zero code is
								// reported with result false and no msg key.
								switch (code) {
								case -18004:
									paramsBuilder.setParams("msg", "cancel");
									break;
								default:
									break;
								}
							}

							paramsBuilder.setParams("result", result);

							onResult(channelListener, paramsBuilder.build());
						}
					});
				}
			});
		}
	}

	@Override
	public void exitGame(String strJson, final ChannelListener channelListener) {
		super.exitGame(strJson, channelListener);
		if (checkUIReady(channelListener, "exit")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
						@Override
						public void onExit(int code) {
							boolean result = false;
							// Only code 10001 sets result true and calls System.exit(0). Any other
							// code reports result false and the game keeps running.
							if (code == 10001) {
								result = true;
								System.exit(0);
							}
							ParamsBuilder paramsBuilder = new ParamsBuilder();
							paramsBuilder.setParams("type", "exit");
							paramsBuilder.setParams("result", result);
							onResult(channelListener, paramsBuilder.build());

							Log.i(TAG, "mi exit code:" + String.valueOf(code));
						}
					});
				}
			});
		}
	}

	// 充值
	@Override
	public void pay(final String strJson, final ChannelListener channelListener) {
		super.pay(strJson, channelListener);
		if (checkUIReady(channelListener, "pay")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// "data" holds the order fields and "user" holds optional role fields. Both
					// are read from the same top-level JSON.
					ParamsBuilder.JsonParams jsonParams = new ParamsBuilder.JsonParams(strJson);
					ParamsBuilder.JsonParams dataParams = jsonParams.getParams("data");
					ParamsBuilder.JsonParams userParamsJson = jsonParams.getParams("user");

					String errorMsg = "";
					// isPay records whether the SDK payment was started. If it was, the SDK
					// callback sends the result, and the fallback below is skipped so the listener
					// gets one reply.
					boolean isPay = false;

					if (jsonParams.isHasError()) {
						isPay = false;
						errorMsg = jsonParams.getErrorMsg();
					} else {
						// data
						String cpOrderId = dataParams.getString("cpOrderId");
						String cpUserInfo = dataParams.getString("cpUserInfo");
						// amount is passed to MiBuyInfo unchanged as an int, with no scaling.
						int amount = dataParams.getInt("amount");

						// 整理


						MiBuyInfo buyInfo = new MiBuyInfo();
						buyInfo.setAmount(amount);
						buyInfo.setCpOrderId(cpOrderId);
						buyInfo.setCpUserInfo(cpUserInfo);

						//处理user信息
						Bundle bundle = new Bundle();
						// Each optional user key is copied only when present, under the SDK's
						// name. For example, {"money":500,"level":12} gives balance="500" and
						// lv="12", and the other five keys are absent.
						if (userParamsJson.containKey("money"))
							bundle.putString("balance", String.valueOf(userParamsJson.getInt("money")));
						if (userParamsJson.containKey("vip"))
							bundle.putString("vip", String.valueOf(userParamsJson.getInt("vip")));
						if (userParamsJson.containKey("level"))
							bundle.putString("lv", String.valueOf(userParamsJson.getInt("level")));
						if (userParamsJson.containKey("name"))
							bundle.putString("roleName", userParamsJson.getString("name"));
						if (userParamsJson.containKey("uid"))
							bundle.putString("roleId", userParamsJson.getString("uid"));
						if (userParamsJson.containKey("gameName"))
							bundle.putString("serverName", userParamsJson.getString("gameName"));
						if (userParamsJson.containKey("club"))
							bundle.putString("partyName", userParamsJson.getString("club"));

						// 设置
						buyInfo.setExtraInfo(bundle);

						// 支付
						MiCommplatform.getInstance().miUniPay(mActivity, buyInfo, new OnPayProcessListener() {
							@Override
							public void finishPayProcess(int i) {
								boolean result;
								// Only code 0 counts as a paid order. The numeric code is appended
								// to msg in both cases.
								if (i == 0)
									result = true;
								else
									result = false;
								ParamsBuilder paramsBuilder = new ParamsBuilder();
								paramsBuilder.setParams("type", "pay");
								paramsBuilder.setParams("result", result);
								paramsBuilder.setParams("msg", "小米支付错误，错误参数为：" + String.valueOf(i));
								onResult(channelListener, paramsBuilder.build());
							}
						});
						// 结束
						isPay = true;
						// This only records that miUniPay was started; the payment outcome arrives
						// later in finishPayProcess.
						errorMsg = "ok";
					}
					// Reached only when the top-level JSON had an error. Failure is then reported
					// immediately with the parser's message.
					if (isPay == false) {
						ParamsBuilder paramsBuilder = new ParamsBuilder();
						paramsBuilder.setParams("type", "pay");
						paramsBuilder.setParams("result", false);
						paramsBuilder.setParams("msg", errorMsg);
						onResult(channelListener, paramsBuilder.build());
					}
				}
			});
		}
	}

	// ************** 数据上报 ****************************
	@Override
	public void report(final String strJson, final ChannelListener channelListener) {
		super.report(strJson, channelListener);

		if (checkUIReady(channelListener, "report")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ParamsBuilder.JsonParams jsonParams = new ParamsBuilder.JsonParams(strJson);
					ParamsBuilder.JsonParams dataParams = jsonParams.getParams("data");

					boolean result = false;
					String msg;

					// Errors in the top-level JSON and errors from the "data" reads are checked
					// separately. Each one supplies its own error message.
					if (jsonParams.isHasError() == false) {
						// 解析

						String uid = dataParams.getString("uid");
						String level = dataParams.getString("level");
						String name = dataParams.getString("name");
						String gameId = dataParams.getString("gameId");
						String gameName = dataParams.getString("gameName");

						// Any missing one of the five fields stops the submit, so submitRoleData
						// never gets a partly filled RoleData.
						if (dataParams.isHasError()) {
							msg = dataParams.getErrorMsg();
						} else {
							// uid becomes roleId, gameId becomes serverId and gameName becomes
							// serverName. level is passed as a string.
							RoleData roleData = new RoleData();

							roleData.setLevel(level);
							roleData.setRoleId(uid);
							roleData.setServerId(gameId);
							roleData.setRoleName(name);
							roleData.setServerName(gameName);

							// submitRoleData gives no callback here, so result true means only
							// that the data was submitted.
							MiCommplatform.getInstance().submitRoleData(mActivity, roleData);
							msg = "ok";
							result = true;
						}
					} else {
						msg = jsonParams.getErrorMsg();
					}

					// Exactly one reply is sent per report call that passes checkUIReady, whether
					// it succeeds or fails.
					ParamsBuilder paramsBuilder = new ParamsBuilder();
					paramsBuilder.setParams("type", "report");
					paramsBuilder.setParams("result", result);
					paramsBuilder.setParams("msg", msg);
					onResult(channelListener, paramsBuilder.build());
				}
			});
		}
	}

	// **************** 实名认证 *********************************

	@Override
	public void openRealName(String strJson, final ChannelListener channelListener) {
		super.openRealName(strJson, channelListener);
		if (checkUIReady(channelListener, "openRealName")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each of the three callbacks sends its own reply with type "openRealName".
					// Only onSuccess sets result true, and none of them adds a msg.
					MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {
						@Override
						public void onSuccess() {
							ParamsBuilder paramsBuilder = new ParamsBuilder();
							paramsBuilder.setParams("type", "openRealName");
							paramsBuilder.setParams("result", true);
							onResult(channelListener, paramsBuilder.build());
						}

						@Override
						public void closeProgress() {
							// closeProgress is reported the same way as onFailure, with result
							// false.
							ParamsBuilder paramsBuilder = new ParamsBuilder();
							paramsBuilder.setParams("type", "openRealName");
							paramsBuilder.setParams("result", false);
							onResult(channelListener, paramsBuilder.build());
						}

						@Override
						public void onFailure() {
							ParamsBuilder paramsBuilder = new ParamsBuilder();
							paramsBuilder.setParams("type", "openRealName");
							paramsBuilder.setParams("result", false);
							onResult(channelListener, paramsBuilder.build());
						}
					});
				}
			});
		}
	}
}
