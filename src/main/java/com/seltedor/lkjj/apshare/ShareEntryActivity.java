/*
 * Receives the Alipay share SDK's result intent, passes the response to AlipayUtils and then
 * closes. The activity sets no content view of its own.
 */
package com.seltedor.lkjj.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.seltedor.sdk.alipay.AlipayUtils;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            // handleIntent calls onResp on this activity. An exception from the SDK is printed and
            // not rethrown.
            AlipayUtils.getAPI().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        AlipayUtils.responseInShareResp(resp);
        // The activity finishes only after AlipayUtils has been given the response.
        finish();
    }
}
