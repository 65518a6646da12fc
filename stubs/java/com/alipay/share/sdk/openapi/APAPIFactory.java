// Stand-in for the Alipay share SDK (share, not rebuilt): reports whether the Alipay app is installed; it never takes a
// share request, and reads the Alipay app's answer (extras errCode, errStr, transaction) from an intent.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class APAPIFactory {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(Context context, String appId, boolean needSignatureCheck) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean openZFBApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE);
                if (intent == null) {
                    return false;
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToZFB.Req req) {
                // No share channel to the app exists here, so no request is sent and no BaseResp follows.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
