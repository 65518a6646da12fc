// Stand-in for the Alipay share SDK's event handler: the app's share entry activity gets the answer here.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onResp(BaseResp resp);
}
