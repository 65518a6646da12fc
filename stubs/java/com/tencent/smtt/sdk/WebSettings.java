// Stand-in for the X5 web SDK (a renderer, not rebuilt): hands every setting on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    /**
     * Only ON exists in this stub, unlike the X5 SDK, whose PluginState also has ON_DEMAND and
     * OFF; setPluginState finds the android.webkit.WebSettings.PluginState constant by the same
     * name.
     */
    public enum PluginState { ON }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mSettings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setPluginState(PluginState state) {
        mSettings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String path) {
        mSettings.setAppCachePath(path);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    public void setDefaultTextEncodingName(String encoding) {
        mSettings.setDefaultTextEncodingName(encoding);
    }
}
