/*
 * Lets page script call a public static method on an SDK class that takes one String, passing the
 * page's JSON arguments with the calling view's id added.
 */
package com.seltedor.sdk.x5;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

public class X5Bridge
{
    private X5WebView m_webView;

    public X5Bridge(X5WebView webView)
    {
        m_webView = webView;
    }

    @JavascriptInterface
    public void callStaticMethod(String className, String methodName, String methodParam) {
        // The id is merged in after parsing so the target method learns which view called it; a
        // webViewId sent by the page is overwritten.
        JSONObject params = JSON.parseObject(methodParam);
        params.put("webViewId", m_webView.getId());

        String methodParamNew = params.toJSONString();
        try {
            // Pages reach only the SDK bridges, never any other class of the app or the framework.
            if (!className.startsWith("com.seltedor.sdk."))
                throw new ClassNotFoundException(className);
            // Only a public static method taking exactly one String fits, since it is invoked with
            // a null receiver; failures inside the try are printed, not rethrown.
            Method method = Class.forName(className).getMethod(methodName, String.class);
            method.invoke(null, methodParamNew);
            System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " SUCCESS");
        } catch (Exception e) {
            System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " FAILED");
            System.out.println(e.getLocalizedMessage());
        }
    }
}
