/*
 * Connects JSON requests from the engine to ShareSDK: it registers per-platform app keys, shares
 * straight to one platform, opens the one-key share sheet, and authorizes an account to fetch its
 * user data. The request entry points pass their JSON string to Utils.invokeEngineExpress with a
 * lambda that reads request params and fills response.getRetValue(). One switch turns numeric
 * platform types into ShareSDK platform names, and two helpers build ShareSDK's dev-info maps and
 * ShareParams from the params. Asynchronous calls return true from the lambda and later send the
 * response from a PlatformActionListener through Utils.invokeEngine; calls that finish at once
 * return false.
 */
package com.seltedor.sdk.sharesdk;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.cmcc.Cmcc;
import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.meipai.Meipai;
import cn.sharesdk.mingdao.Mingdao;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.telecom.Telecom;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.youdao.YouDao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Bridges engine requests to ShareSDK. Each entry point takes a JSON request, reads its parameters from
 * the request, and writes "result" as "success", "failed" or "cancel" into the response, with
 * "error" added on failure.
 */
public final class ShareSDKUtils {

	/**
	 * Initialises MobSDK with the given context; ShareSDK, which the other entry points call,
	 * works on top of it, so run this first.
	 */
	public static void init(Context context) {
		MobSDK.init(context);
	}

	public static void registerApp(String strJson) {
		// Each "configX" key is optional; a platform whose key is absent keeps whatever dev info
		// ShareSDK already holds for it.
		Utils.invokeEngineExpress(strJson, (request, response) -> {
			if (request.getParams().containsKey("configQQ"))
				ShareSDK.setPlatformDevInfo(QQ.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configQQ")));
			if (request.getParams().containsKey("configSina"))
				ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configSina")));

			if (request.getParams().containsKey("configDingTalk"))
				ShareSDK.setPlatformDevInfo(Dingding.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configDingTalk")));

			if (request.getParams().containsKey("configDouban"))
				ShareSDK.setPlatformDevInfo(Douban.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configDouban")));

			if (request.getParams().containsKey("configYixin"))
				ShareSDK.setPlatformDevInfo(Yixin.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configYixin")));

			if (request.getParams().containsKey("configEvernote"))
				ShareSDK.setPlatformDevInfo(Evernote.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configEvernote")));

			if (request.getParams().containsKey("configMeipai"))
				ShareSDK.setPlatformDevInfo(Meipai.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configMeipai")));

			if (request.getParams().containsKey("configCMCC"))
				ShareSDK.setPlatformDevInfo(Cmcc.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configCMCC")));

			if (request.getParams().containsKey("configYoudao"))
				ShareSDK.setPlatformDevInfo(YouDao.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configYoudao")));

			if (request.getParams().containsKey("configMingdao"))
				ShareSDK.setPlatformDevInfo(Mingdao.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configMingdao")));

			if (request.getParams().containsKey("configDouyin"))
				ShareSDK.setPlatformDevInfo(Douyin.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configDouyin")));

			if (request.getParams().containsKey("configESurfing"))
				ShareSDK.setPlatformDevInfo(Telecom.NAME, ShareSDKUtils.devInfoFromJSONObject(request.getParams().getJSONObject("configESurfing")));
			// All registration is synchronous, so no listener follows and the lambda returns false
			// with no result written to the response.
			return false;
		});
	}

	public static void share(String strJson) {
		Utils.invokeEngineExpress(strJson, (request, response) -> {
			// The ShareParams are built before the platform type is checked, so a request with a
			// bad type still has its params parsed, then thrown away.
			Platform.ShareParams shareParams = ShareSDKUtils.shareParamsFromJSONObject(request.getParams());
			// fastjson's getIntValue yields 0 for a missing key; 0 is not a case in the switch, so
			// a request without platformType gets null here and fails with "no platformType".
			String platformName = ShareSDKUtils.platformNameFromPlatformType(request.getParams().getIntValue("platformType"));
			if(platformName == null) {
				response.getRetValue().put("result", "failed");
				response.getRetValue().put("error", "no platformType");
				return false;
			}
			
			Platform platform = ShareSDK.getPlatform(platformName);
			// The listener is attached before share() so no callback is missed; each callback
			// captures this response and sends it itself, which is why the lambda returns true
			// below.
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					response.getRetValue().put("result", "failed");
					response.getRetValue().put("error", t.getLocalizedMessage());
					Utils.invokeEngine(response);
				}
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					response.getRetValue().put("result", "success");
					Utils.invokeEngine(response);
				}
				@Override
				public void onCancel(Platform platform, int action) {
					response.getRetValue().put("result", "cancel");
					Utils.invokeEngine(response);
				}
			});
			platform.share(shareParams);
			return true;
		});
	}

	public static void shareActionSheet(String strJson) {
		Utils.invokeEngineExpress(strJson, (request, response) -> {
			final OnekeyShare oks = new OnekeyShare();
			// Each hidden type is unboxed to int and mapped; a type with no platform name is
			// skipped rather than passed to the sheet.
			if (request.getParams().containsKey("hiddenPlatforms")) {
				JSONArray hiddenPlatforms = request.getParams().getJSONArray("hiddenPlatforms");
				for(Integer platformType : (Iterable<Integer>) (Iterable) hiddenPlatforms) {
					String platformName = ShareSDKUtils.platformNameFromPlatformType(platformType);
					if(platformName != null)
						oks.addHiddenPlatform(platformName);
				}
			}
			// Unlike share(), the type here is optional; without it the sheet is shown for the
			// user to pick a platform.
			if(request.getParams().containsKey("platformType"))
				oks.setPlatform(ShareSDKUtils.platformNameFromPlatformType(request.getParams().getIntValue("platformType")));

			// getBooleanValue gives false for a missing key, so SSO is disabled only when the
			// request sends true.
			if(request.getParams().getBooleanValue("disableSSOWhenAuthorize"))
				oks.disableSSOWhenAuthorize();

			if (request.getParams().containsKey("text"))
				oks.setText(request.getParams().getString("text"));
			
			if (request.getParams().containsKey("filepath")) {
				// "filepath" may hold one path string or an array of paths; a value of any other
				// type sets no image.
				Object imageObj = request.getParams().get("filepath");
				if(imageObj instanceof String)
					oks.setImagePath((String)imageObj);
				if(imageObj instanceof JSONArray) {
					JSONArray images = (JSONArray)imageObj;
					oks.setImageArray(images.toArray(new String[0]));
				}
			}
			if (request.getParams().containsKey("url"))
				oks.setUrl(request.getParams().getString("url"));
			if (request.getParams().containsKey("title"))
				oks.setTitle(request.getParams().getString("title"));
			if (request.getParams().containsKey("titleUrl"))
				oks.setTitleUrl(request.getParams().getString("titleUrl"));
			if (request.getParams().containsKey("siteUrl"))
				oks.setSiteUrl(request.getParams().getString("siteUrl"));
			if (request.getParams().containsKey("site"))
				oks.setSite(request.getParams().getString("site"));
			if (request.getParams().containsKey("comment"))
				oks.setComment(request.getParams().getString("comment"));

			if (request.getParams().containsKey("silent"))
				oks.setSilent(request.getParams().getBooleanValue("silent"));

			// Uses the same result protocol as share(): each outcome writes "result" and sends the
			// response from the callback.
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					response.getRetValue().put("result", "success");
					Utils.invokeEngine(response);
				}
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					response.getRetValue().put("result", "failed");
					response.getRetValue().put("error", t.getLocalizedMessage());
					Utils.invokeEngine(response);
				}
				@Override
				public void onCancel(Platform platform, int action) {
					response.getRetValue().put("result", "cancel");
					Utils.invokeEngine(response);
				}
			});
			// The sheet needs the foreground activity from getActivity(); the response is sent
			// later from the callback, hence true.
			oks.show(ShareSDKUtils.getActivity());
			return true;
		});
	}

	public static void shareEditor(String strJson) {
		// Shares the whole request handling of shareActionSheet, so both names accept the same
		// params and give the same results.
		ShareSDKUtils.shareActionSheet(strJson);
	}

	public static void authorize(String strJson) {
		Utils.invokeEngineExpress(strJson, (request, response) -> {
			String platformName = ShareSDKUtils.platformNameFromPlatformType(request.getParams().getIntValue("platformType"));
			if(platformName == null) {
				response.getRetValue().put("result", "failed");
				response.getRetValue().put("error", "no platformType");
				return false;
			}
			Platform platform = ShareSDK.getPlatform(platformName);
			// ShareSDK is given the current activity before authorizing, so any login screen it
			// opens has a host activity.
			ShareSDK.setActivity(ShareSDKUtils.getActivity());
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					response.getRetValue().put("result", "failed");
					response.getRetValue().put("error", t.getLocalizedMessage());
					Utils.invokeEngine(response);
				}
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					response.getRetValue().put("result", "success");
					JSONObject user = new JSONObject();
					// Every entry of the platform's result map is copied as is into a JSONObject
					// and returned under "user"; an empty map gives an empty "user" object.
					for(String key : res.keySet())
						user.put(key, res.get(key));
					response.getRetValue().put("user", user);
					Utils.invokeEngine(response);
				}
				@Override
				public void onCancel(Platform platform, int action) {
					response.getRetValue().put("result", "cancel");
					Utils.invokeEngine(response);
				}
			});
			// showUser(null) asks for the current account's user data, and that map arrives in
			// onComplete above.
			platform.showUser(null);
			return true;
		});
	}

	/**
	 * Copies only the listed keys from one "configX" object, keeping each value's JSON type; any
	 * other key in the object is dropped. For example {"appId":"a","appKey":"k","extra":1} yields
	 * a map with just appId and appKey.
	 */
	private static HashMap<String, Object> devInfoFromJSONObject(JSONObject res) {
		HashMap<String, Object> devInfo = new HashMap<>();
		if(res.containsKey("id"))
			devInfo.put("id", res.get("id"));
		if(res.containsKey("sortId"))
			devInfo.put("sortId", res.get("sortId"));
		if(res.containsKey("appId"))
			devInfo.put("appId", res.get("appId"));
		if(res.containsKey("appKey"))
			devInfo.put("appKey", res.get("appKey"));
		if(res.containsKey("appSecret"))
			devInfo.put("appSecret", res.get("appSecret"));
		if(res.containsKey("callbackUri"))
			devInfo.put("callbackUri", res.get("callbackUri"));
		if(res.containsKey("shareByAppClient"))
			devInfo.put("shareByAppClient", res.get("shareByAppClient"));
		if(res.containsKey("bypassApproval"))
			devInfo.put("bypassApproval", res.get("bypassApproval"));
		if(res.containsKey("enable"))
			devInfo.put("enable", res.get("enable"));
		if(res.containsKey("userName"))
			devInfo.put("userName", res.get("userName"));
		if(res.containsKey("path"))
			devInfo.put("path", res.get("path"));
		if(res.containsKey("hostType"))
			devInfo.put("hostType", res.get("hostType"));
		if(res.containsKey("withShareTicket"))
			devInfo.put("withShareTicket", res.get("withShareTicket"));
		if(res.containsKey("miniprogramType"))
			devInfo.put("miniprogramType", res.get("miniprogramType"));
		return devInfo;
	}

	private static Platform.ShareParams shareParamsFromJSONObject(JSONObject res) {
		Platform.ShareParams shareParams = new Platform.ShareParams();
		if (res.containsKey("flags")) {
			JSONArray flags = res.getJSONArray("flags");
			// "flags" must be a JSON array; its items are turned into a String[] for ShareSDK's
			// custom flags.
			shareParams.setCustomFlag(flags.toArray(new String[0]));
		}
		if (res.containsKey("text"))
			shareParams.setText(res.getString("text"));
		if (res.containsKey("filepath")) {
			// As in shareActionSheet, a string sets one image path and an array sets several;
			// other types add no image.
			Object imageObj = res.get("filepath");
			if(imageObj instanceof String)
				shareParams.setImagePath((String)imageObj);
			if(imageObj instanceof JSONArray) {
				JSONArray images = (JSONArray)imageObj;
				shareParams.setImageArray(images.toArray(new String[0]));
			}
		}
		if (res.containsKey("url"))
			shareParams.setUrl(res.getString("url"));
		if (res.containsKey("title"))
			shareParams.setTitle(res.getString("title"));
		// Coordinates are read with getFloatValue, so values in the JSON are narrowed to float.
		if (res.containsKey("latitude"))
			shareParams.setLatitude(res.getFloatValue("latitude"));
		if (res.containsKey("longitude"))
			shareParams.setLongitude(res.getFloatValue("longitude"));
		if (res.containsKey("siteUrl"))
			shareParams.setSiteUrl(res.getString("siteUrl"));
		if (res.containsKey("titleUrl"))
			shareParams.setTitleUrl(res.getString("titleUrl"));

		// "type" goes straight to setShareType as an int, with no check against the values
		// ShareSDK accepts.
		if (res.containsKey("type"))
			shareParams.setShareType(res.getIntValue("type"));

		return shareParams;
	}

	/**
	 * Maps the engine's numeric platform type to a ShareSDK platform name; several numbers share a
	 * name, e.g. 998 and 24 both give QQ.NAME, and 38, 39, 40 and 994 all give Yixin.NAME.
	 */
	private static String platformNameFromPlatformType(int platformType) {
		switch(platformType) {
			case 6:
				return QZone.NAME;
			case 998:
				return QQ.NAME;
			case 41:
				return Mingdao.NAME;
			case 12:
			case 996:
				return Evernote.NAME;
			case 54:
				return Meipai.NAME;
			case 55:
				return Cmcc.NAME;
			case 5:
				return Douban.NAME;
			case 1:
				return SinaWeibo.NAME;
			case 52:
				return Dingding.NAME;
			case 24:
				return QQ.NAME;
			case 38:
			case 39:
			case 40:
			case 994:
				return Yixin.NAME;
			case 27:
				return YouDao.NAME;
			case 59:
				return Douyin.NAME;
			case 57:
				return Telecom.NAME;
		}
		// Any type not listed gives null, which share() and authorize() report as a failure and
		// the hidden-platform loop skips.
		return null;
	}

	private static Activity getActivity() {
		// Asks ActivityManager for its current activity, which shareActionSheet and authorize use
		// to show their UI.
		return ActivityManager.getInstance().getCurActivity();
	}
}
