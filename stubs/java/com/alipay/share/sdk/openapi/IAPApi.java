// Stand-in for the Alipay share SDK's API object.
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean isZFBAppInstalled();

    boolean openZFBApp();

    boolean sendReq(SendMessageToZFB.Req req);

    /** Hands the Alipay app's answer in the intent's extras to handler.onResp; false if the intent holds none. */
    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
