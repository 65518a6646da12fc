/*
 * A WebView subclass that carries an engine-assigned id, exposes two script bridges to its pages
 * and reports page events back to the engine. The constructor registers X5Bridge as "x5Bridge" and
 * X5ShieldBridge as "x5ShieldBridge", sends links with other schemes to the system, and turns
 * load, error, progress and title callbacks into engine calls. Every event reuses the one
 * EngineResponse given at construction: it is reset, filled with an action name, the view id and
 * event data, then passed to Utils.invokeEngine. X5WebUtils creates these views with the response
 * from its push request and finds them by getId.
 */
package com.seltedor.sdk.x5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView implements CrashReport.WebViewInterface {

    /**
     * The response from the push request that created this view. Each event resets and refills
     * this same object, so its contents hold only until the next event.
     */
    private EngineResponse m_response;
    private X5Bridge m_bridge;
    private X5ShieldBridge m_shieldBridge;
    /**
     * Engine id handed out by X5WebUtils; getId returns it in place of the View id.
     */
    private int m_id;

    public X5WebView(Context context, int webViewId, EngineResponse response) {
        super(context);
        this.m_id = webViewId;
        m_bridge = new X5Bridge(this);
        m_shieldBridge = new X5ShieldBridge(this);
        m_response = response;
        // Pages reach the bridges as window.x5Bridge and window.x5ShieldBridge.
        this.addJavascriptInterface(m_bridge, "x5Bridge");
        this.addJavascriptInterface(m_shieldBridge, "x5ShieldBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:///")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK with SINGLE_TOP starts the handler in its own task and reuses a
                        // top instance instead of stacking a copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ActivityManager.getInstance().getCurActivity().startActivity(intent);
                    }
                    catch (Exception e) {
                        // no app takes the link, or no activity is shown: the page stays as it is
                    }
                    finally {
                        // The base call in finally runs whether or not the intent starts; its
                        // return value is ignored because the method returns true anyway.
                        super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }
                else
                {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Resetting first drops keys left by the previous event, such as errorCode or
                // title, before this event's fields are written.
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onPageStarted");
                // webView is this instance, so getId resolves to the override and sends the engine
                // id, e.g. 3, not the View id.
                m_response.getRetValue().put("id", webView.getId());
                m_response.getRetValue().put("url", url);
                Utils.invokeEngine(m_response);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onPageFinished");
                m_response.getRetValue().put("id", webView.getId());
                m_response.getRetValue().put("url", url);
                Utils.invokeEngine(m_response);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onLoadResource");
                m_response.getRetValue().put("id", webView.getId());
                m_response.getRetValue().put("url", url);
                Utils.invokeEngine(m_response);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onReceivedError");
                m_response.getRetValue().put("id", webView.getId());
                m_response.getRetValue().put("errorCode", errorCode);
                m_response.getRetValue().put("description", description);
                m_response.getRetValue().put("failingUrl", failingUrl);
                Utils.invokeEngine(m_response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load; the error is reported to the engine
                super.onReceivedSslError(view, handler, error);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onReceivedSslError");
                m_response.getRetValue().put("id", view.getId());
                // Only the primary SSL error code is reported; the certificate and URL are not
                // sent.
                m_response.getRetValue().put("primaryError", error.getPrimaryError());
                Utils.invokeEngine(m_response);
            }
        });
        setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The monitor is set again on every progress update; the cast holds because this
                // class implements CrashReport.WebViewInterface.
                CrashReport.setJavascriptMonitor((CrashReport.WebViewInterface) webView, true);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onProgressChanged");
                m_response.getRetValue().put("id", webView.getId());
                // newProgress runs from 0 to 100 as the page loads.
                m_response.getRetValue().put("newProgress", newProgress);
                Utils.invokeEngine(m_response);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                m_response.resetRetValue();
                m_response.getRetValue().put("action", "onReceivedTitle");
                m_response.getRetValue().put("id", webView.getId());
                m_response.getRetValue().put("title", title);
                Utils.invokeEngine(m_response);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(webView, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // ERROR messages go to the error log and DEBUG or LOG messages to info; other
                // levels such as WARNING are not logged here, and the base handler still decides
                // the return value.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
                {
                    Log.e("X5WebView", consoleMessage.message());
                }
                else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG
                        || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG)
                {
                    Log.i("X5WebView", consoleMessage.message());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled by this view, so the key does not step back
        // through page history; X5WebUtils.back does that on request.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * These pass-through overrides, including addJavascriptInterface with an
     * H5JavaScriptInterface, fulfil CrashReport.WebViewInterface, the type that
     * setJavascriptMonitor takes.
     */
    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        getSettings().setJavaScriptEnabled(flag);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(H5JavaScriptInterface javascriptInterface, String name) {
        super.addJavascriptInterface(javascriptInterface, name);
    }

    @Override
    public CharSequence getContentDescription() {
        return super.getContentDescription();
    }

    public X5Bridge getX5Bridge() {
        return m_bridge;
    }

    /**
     * Overrides View.getId, so any code reading this view's id, including the event callbacks and
     * the X5WebUtils lookups, gets the engine id.
     */
    public int getId()
    {
        return m_id;
    }

    /**
     * Runs the script asynchronously through evaluateJavascript. The callback only prints the
     * result, which arrives as a JSON-encoded string, or prints a finish line when the result is
     * null.
     */
    public void executeJSString(String js)
    {
        this.evaluateJavascript(js, value -> {
            if (value != null)
                System.out.println("==>> onReceiveValue value = " + value);
            else
                System.out.println("==>> evaluateJavascript finish.");
        });
    }
}
