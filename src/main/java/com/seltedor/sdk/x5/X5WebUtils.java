/*
 * Keeps a stack of X5 web views laid over the current activity and lets the engine drive them
 * through string expressions. Each entry point that takes an expression hands it to
 * Utils.invokeEngineExpressOnUiThread with a handler that reads request parameters and writes
 * results into the response's return map. push creates, configures and registers a view and
 * returns its id. Later calls name a view by that id, pop takes the newest, and the private
 * lookups scan the shared list. evalScript, executeJSString and the resume and pause hooks run
 * script in the stored views directly.
 */
package com.seltedor.sdk.x5;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;

public final class X5WebUtils
{
    /**
     * Last id handed out. push pre-increments it, so ids start at 1, only rise and are never
     * reused, and a missing id read as 0 matches no view.
     */
    static private int s_instanceId = 0;
    /**
     * Views in push order; pop removes the last element, and each view here was also added to an
     * activity's content.
     */
    static private ArrayList<X5WebView> s_webViews = new ArrayList<>();

    /**
     * Starts X5 environment initialisation on the current activity; the callback only logs when
     * the core and the view layer report they are ready.
     */
    static public void launch(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                    System.out.println("==>> x5 onViewInitFinished isInit = " + b);
                }

                @Override
                public void onCoreInitFinished() {
                    System.out.println("==>> x5 onCoreInitFinished");
                }
            };
            QbSdk.initX5Environment(ActivityManager.getInstance().getCurActivity(), cb);
            return false;
        });
    }

    static public void push(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            Activity act = ActivityManager.getInstance().getCurActivity();
            // The view keeps this response object and reuses it later to report page events for
            // this id.
            X5WebView webView = new X5WebView(act, ++s_instanceId, response);
            s_webViews.add(webView);
            act.addContentView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ActivityManager.getInstance().addWebView(webView);

            WebSettings settings = webView.getSettings();

            // A webViewId query parameter is appended so the page can learn its own id: with id 3,
            // "index.html" becomes "index.html?webViewId=3" and "a.html?x=1" becomes
            // "a.html?x=1&webViewId=3".
            String url = request.getParams().getString("url");
            if (url.contains("?")) {
                url = url + "&webViewId=" + webView.getId();
            }
            else {
                url = url + "?webViewId=" + webView.getId();
            }

            // Anything without an http or https scheme counts as local, including "assets/..."
            // paths, absolute paths and relative names.
            boolean isLocalFile = !url.startsWith("http://") && !url.startsWith("https://");
            String ua = request.getParams().getString("UA");
            // A non-blank UA is appended to the default user agent after a semicolon instead of
            // replacing it.
            if (ua != null && !ua.trim().isEmpty())
                settings.setUserAgentString(settings.getUserAgentString() + ";" + ua);
            if (isLocalFile) {
                // Local pages may read other file URLs but are not given access to every origin.
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // cacheType goes straight to setCacheMode; when it is absent, getIntValue yields 0.
            settings.setCacheMode(request.getParams().getIntValue("cacheType"));
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            String cacheDir = request.getParams().getString("cacheDir");
            // Without a cacheDir, the app cache lives in a per-view folder under the app's cache
            // directory, e.g. view 2 uses ".../2_cache"; a given cacheDir becomes a subfolder
            // there.
            settings.setAppCachePath(act.getCacheDir().getAbsolutePath() + "/" + (cacheDir == null || cacheDir.trim().isEmpty()? (webView.getId() + "_" + "cache") : cacheDir));
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");

            if (isLocalFile)
            {
                if (url.startsWith("assets/"))
                    webView.loadUrl(url.replaceFirst("assets/", "file:///android_asset/"));
                else if (url.startsWith("/"))
                    webView.loadUrl("file://" + url);
                else
                    webView.loadUrl("file:///" + url);
            }
            else {
                // headers stays null when the request has none; otherwise every header value is
                // read as a string.
                HashMap<String, String> headers = null;
                if (request.getParams().containsKey("headers")) {
                    headers = new HashMap<>();
                    JSONObject headerJson = request.getParams().getJSONObject("headers");
                    for (String headerKey: headerJson.keySet()) {
                        headers.put(headerKey, headerJson.getString(headerKey));
                    }
                }
                webView.loadUrl(url, headers);
            }

            // This id is the handle the engine passes back to the id-based calls below.
            response.getRetValue().put("id", webView.getId());
            return false;
        });
    }

    static public void pop(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            // On an empty stack nothing is removed and no id is written to the response.
            if (s_webViews.size() > 0)
            {
                // The newest view is taken off the list and detached from its parent layout, so
                // pop undoes the most recent push.
                X5WebView webView = s_webViews.remove(s_webViews.size() - 1);
                response.getRetValue().put("id", webView.getId());
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
            return false;
        });
    }

    static public void popWithInstanceId(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            // Removes the view with this id from any stack position; an unknown or absent id does
            // nothing, and no id is echoed back.
            int webViewId = request.getParams().getIntValue("id");
            int idx = findWebViewIndex(webViewId);
            if (idx != -1)
            {
               X5WebView webView = s_webViews.remove(idx);
               ((ViewGroup)webView.getParent()).removeView(webView);
            }
            return false;
        });
    }

    /**
     * Same removal as popWithInstanceId, but called directly with an id rather than through
     * invokeEngineExpressOnUiThread, so it runs on the caller's thread.
     */
    static public void removeById(int id) {
        int idx = findWebViewIndex(id);
        if (idx != -1)
        {
            X5WebView webView = s_webViews.remove(idx);
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
    }

    static public void isCanBack(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                boolean ret = webView.canGoBack();
                response.getRetValue().put("isCanBack", ret);
            }
            else
            {
                // An unknown id answers false instead of leaving the key out, so the reply carries
                // isCanBack in both branches.
                response.getRetValue().put("isCanBack", false);
            }

            return false;
        });
    }

    static public void back(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            // back, forward and the clear calls do nothing for an unknown id and write no result.
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                webView.goBack();
            }
            return false;
        });
    }

    static public void isCanForward(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                boolean ret = webView.canGoForward();
                response.getRetValue().put("isCanForward", ret);
            }
            else
            {
                response.getRetValue().put("isCanForward", false);
            }
            return false;
        });
    }

    static public void forward(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                webView.goForward();
            }
            return false;
        });
    }

    static public void clearCache(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                // includeDiskFiles is false when absent, since getBooleanValue returns false for a
                // missing key.
                webView.clearCache(request.getParams().getBooleanValue("includeDiskFiles"));
            }
            return false;
        });
    }

    static public void clearHistory(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                webView.clearHistory();
            }
            return false;
        });
    }

    static public void clearFormData(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            X5WebView webView = findWebView(request.getParams().getIntValue("id"));
            if (webView != null)
            {
                webView.clearFormData();
            }
            return false;
        });
    }

    static public void canUseTbsPlayer(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            // Asks TbsVideo whether its player can run in the current activity and reports the
            // answer as isCanUseTbsPlayer.
            boolean ret = TbsVideo.canUseTbsPlayer(ActivityManager.getInstance().getCurActivity());
            response.getRetValue().put("isCanUseTbsPlayer", ret);
            return false;
        });
    }

    static public void openVideo(String expr)
    {
        Utils.invokeEngineExpressOnUiThread(expr, (request, response) -> {
            String videoPath = request.getParams().getString("videoUrl");
            TbsVideo.openVideo(ActivityManager.getInstance().getCurActivity(), videoPath);
            return false;
        });
    }

    /**
     * Runs the same script in every stored view, oldest first, without collecting the results.
     */
    static public void evalScript(String js)
    {
        for (X5WebView webView : s_webViews) {
            webView.executeJSString(js);
        }
    }

    static public void executeJSString(int webViewId, String js)
    {
        // An id with no matching view is ignored.
        X5WebView webView = findWebView(webViewId);
        if (webView != null) {
            webView.executeJSString(js);
        }
    }

    static public void onResumed(Activity act) {
        for (X5WebView webView : s_webViews) {
            // Each view calls window.onShow only if the page defines it, so pages without the hook
            // raise no script error.
            webView.executeJSString("window.onShow ? window.onShow() : '';");
        }
    }

    static public void onPaused(Activity act) {
        for (X5WebView webView : s_webViews) {
            // Likewise, window.onHide runs only where the page defines it.
            webView.executeJSString("window.onHide ? window.onHide() : '';");
        }
    }

    /**
     * Linear scan. Ids are unique because the counter only rises, so the first match is the only
     * one; null means no such view.
     */
    static private X5WebView findWebView(int webViewId)
    {
        for (X5WebView webView : s_webViews) {
            if (webViewId == webView.getId()) {
                return webView;
            }
        }
        return null;
    }

    /**
     * Same scan, but it returns a list position, with -1 for no match, so callers can remove by
     * index.
     */
    static private int findWebViewIndex(int webViewId)
    {
        for (int i = 0; i < s_webViews.size(); i++) {
            if (webViewId == s_webViews.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }
}
