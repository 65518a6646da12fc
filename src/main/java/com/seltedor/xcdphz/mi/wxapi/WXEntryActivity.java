/*
 * An activity that receives the WeChat open SDK's intents. onCreate passes the intent to
 * WeixinUtils.getAPI().handleIntent, which calls back onReq or onResp. If WeixinUtils holds an
 * EngineResponse for the command type, the request or response is added to it as JSON and sent
 * with responseWithCmdType. Otherwise a request is saved and a response is dropped. Every callback
 * ends the activity.
 */
package com.seltedor.xcdphz.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.JSONUtils;
import com.seltedor.sdk.wx.WeixinUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			WeixinUtils.getAPI().handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
			// If handling throws, the activity closes at once.
			finish();
		}
	}
	
	public void onReq(BaseReq req) {
		EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(req.getType());
		if (response != null) {
			JSONObject reqObj = WeixinUtils.req2JSONObject(req);
			JSONUtils.put(response.getRetValue(), "req", reqObj);
			
			WeixinUtils.responseWithCmdType(req.getType());
		} else {
			// With no pending response, the request is stored statically and replaces any earlier
			// one.
			WeixinUtils.s_baseReq = req;
		}
		
		// The activity finishes whether or not a pending response matched.
		finish();
	}

	public void onResp(BaseResp resp) {
		EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(resp.getType());
		// An unmatched response is not stored and is simply dropped.
		if (response != null) {
			JSONObject respObj = WeixinUtils.resp2JSONObject(resp);
			response.getRetValue().put("resp", respObj);
			WeixinUtils.responseWithCmdType(resp.getType());
		}
		
		finish();
	}

}
