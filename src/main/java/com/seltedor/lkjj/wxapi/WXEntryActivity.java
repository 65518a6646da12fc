/*
 * Activity that receives callbacks from the WeChat OpenSDK. onCreate passes its launching intent
 * to the shared API, which then calls onReq or onResp. Each callback looks up a pending
 * EngineResponse by message type, attaches the converted object under "req" or "resp", and lets
 * WeixinUtils deliver it. A request with no pending response is stored in WeixinUtils.s_baseReq
 * instead.
 */
package com.seltedor.lkjj.wxapi;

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
            // If this throws, the error is only printed and the activity is not finished here,
            // because neither callback has run.
            WeixinUtils.getAPI().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReq(BaseReq req) {
        EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(req.getType());
        if (response != null) {
            // The request is converted to JSON before it is stored on the pending response, which
            // responseWithCmdType then sends for the same type.
            JSONObject reqObj = WeixinUtils.req2JSONObject(req);
            JSONUtils.put(response.getRetValue(), "req", reqObj);
            WeixinUtils.responseWithCmdType(req.getType());
        } else {
            // Keeps the unclaimed request for later code to read; a newer request overwrites the
            // older one.
            WeixinUtils.s_baseReq = req;
        }

        // Finishes in both branches, so the activity closes after every request it is handed.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(resp.getType());
        if (response != null) {
            JSONObject respObj = WeixinUtils.resp2JSONObject(resp);
            // Stores the converted response under "resp" directly on the return value before it is
            // delivered.
            response.getRetValue().put("resp", respObj);
            WeixinUtils.responseWithCmdType(resp.getType());
        }

        // Closes even when no pending response matched, in which case the response is dropped.
        finish();
    }
}
