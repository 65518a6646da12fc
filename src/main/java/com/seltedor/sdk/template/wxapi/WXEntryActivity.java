/*
 * Receives WeChat's callbacks. The SDK parses the launching intent and calls onReq or onResp,
 * which hand the converted data to a pending engine response that WeixinUtils holds under the same
 * command type. The activity closes itself after each callback.
 */
package com.seltedor.sdk.template.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = getIntent();
            // getAPI builds the API object from the app id and signature flag last stored in
            // WeixinUtils.
            WeixinUtils.getAPI().handleIntent(intent, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req)
    {
        EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(req.getType());
        if (response != null)
        {
            JSONObject reqObj = WeixinUtils.req2JSONObject(req);
            JSONUtils.put(response.getRetValue(), "req", reqObj);
            WeixinUtils.responseWithCmdType(req.getType());
        }
        else
        {
            // No listener is waiting for this type, so the request is kept for queryBaseReq,
            // replacing any earlier one not yet queried.
            WeixinUtils.s_baseReq = req;
        }
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp)
    {
        EngineResponse response = WeixinUtils.getEngineResponseWithCmdType(resp.getType());
        if (response != null)
        {
            JSONObject respObj = WeixinUtils.resp2JSONObject(resp);
            response.getRetValue().put("resp", respObj);
            WeixinUtils.responseWithCmdType(resp.getType());
        }
        // A reply with no pending response is dropped.
        this.finish();
    }
}
