/*
 * Handles WeChat callbacks the same way as the general entry activity. The SDK parses the
 * launching intent, and onReq or onResp hand the converted data to the pending engine response
 * with the matching command type. The activity finishes after each callback.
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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = getIntent();
            // The API object is rebuilt here from the settings last stored in WeixinUtils.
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
            // Unclaimed requests stay in the shared s_baseReq field until queryBaseReq reads and
            // clears it.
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
            // For a payment reply, resp2JSONObject adds prepayId, returnKey and extData to the
            // common fields.
            response.getRetValue().put("resp", respObj);
            WeixinUtils.responseWithCmdType(resp.getType());
        }
        this.finish();
    }
}
