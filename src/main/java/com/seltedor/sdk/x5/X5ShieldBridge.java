/*
 * Page script reaches these two methods as window.x5ShieldBridge and uses them to forward a method
 * name, with or without one string argument, to the shared BridgeHelper instance.
 */
package com.seltedor.sdk.x5;

import android.webkit.JavascriptInterface;

import com.seltedor.shield.helper.BridgeHelper;

public class X5ShieldBridge {
    private X5WebView mWebView = null;

    public X5ShieldBridge(X5WebView x5WebView) {
        mWebView = x5WebView;
    }

    @JavascriptInterface
    public void callStaticFuncWithStr(String methodName, String str)
    {
        BridgeHelper.getInstance().callStaticFuncWithStr(methodName, str);
    }

    @JavascriptInterface
    public void callStaticFunc(String methodName)
    {
        BridgeHelper.getInstance().callStaticFunc(methodName);
    }
}
