/*
 * Tests X5WebUtils, which lays web views over the lobby activity's content and answers script
 * calls about them. call invokes a public static method by name with a request from
 * ScriptHost.luaRequest and returns the retValue of the latest answer, or null. push checks that
 * the newest content child is the X5WebView with the returned id and hands back its inner android
 * WebView. Robolectric's ShadowWebView then exposes that view's loads, settings, history calls,
 * bridges and evaluated scripts. Each test ends by popping every view it pushed.
 */
package com.seltedor.sdk.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.ShieldService;
import com.seltedor.shield.activity.CocosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X5WebUtilsTest {
    /**
     * Holds the activity returned by startLobby. Pushed views are added to its content view, and
     * the pause and resume calls target it.
     */
    private CocosActivity lobby;

    @Before
    public void setUp() {
        ScriptHost.listen();
        lobby = ScriptHost.startLobby();
    }

    /**
     * Takes alternating keys and values: even positions are cast to String keys and odd positions
     * are their values. For example, ("id", 5) gives {"id":5}, and no arguments give an empty
     * object.
     */
    private static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2)
            params.put((String) pairs[i], pairs[i + 1]);
        return params;
    }

    /**
     * Works only for a public static method that takes one String, because invoke is given a null
     * target. Returns null when no answer was stored under that name.
     */
    private static JSONObject call(String fn, JSONObject params) throws Exception {
        X5WebUtils.class.getMethod(fn, String.class).invoke(null, ScriptHost.luaRequest(fn, params));
        JSONObject answer = ScriptHost.luaAnswer(fn);
        return answer == null ? null : answer.getJSONObject("retValue");
    }

    // Pushes a view over the lobby and returns the android WebView it hands on to.
    private WebView push(String url) throws Exception {
        // The pushed view is expected to be the last child of content, with the WebView as its
        // first child.
        int id = call("push", params("url", url)).getIntValue("id");
        ViewGroup content = lobby.findViewById(android.R.id.content);
        X5WebView view = (X5WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(id, view.getId());
        return (WebView) view.getChildAt(0);
    }

    /**
     * Collects the "action" of every answer to push, in order. Index 0 is push's own reply, so
     * page events start at index 1.
     */
    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (JSONObject answer : ScriptHost.luaAnswers("push"))
            actions.add(answer.getJSONObject("retValue").getString("action"));
        return actions;
    }

    @Test
    public void pushOpensPageOverGameWithItsSettingsAndSendsPageEvents() throws Exception {
        // launch answers with an empty object, and canUseTbsPlayer reports false here.
        assertTrue(call("launch", null).isEmpty());
        assertFalse(call("canUseTbsPlayer", null).getBooleanValue("isCanUseTbsPlayer"));

        JSONObject answer = call("push", params("url", "https://example.com/game?x=1", "UA", "game/1",
                "cacheType", android.webkit.WebSettings.LOAD_NO_CACHE, "headers", params("X-Token", "t1")));
        int id = answer.getIntValue("id");
        ViewGroup content = lobby.findViewById(android.R.id.content);
        X5WebView view = (X5WebView) content.getChildAt(content.getChildCount() - 1);
        WebView inner = (WebView) view.getChildAt(0);
        ShadowWebView web = shadowOf(inner);
        // The URL already has a query, so webViewId is appended with "&", as in
        // "?x=1&webViewId=<id>". Local pages without a query get "?webViewId=" instead.
        assertEquals("https://example.com/game?x=1&webViewId=" + id, web.getLastLoadedUrl());
        assertEquals("t1", web.getLastAdditionalHttpHeaders().get("X-Token"));
        // The UA option is appended to the default user agent after a ";".
        assertTrue(inner.getSettings().getUserAgentString().endsWith(";game/1"));
        assertEquals(android.webkit.WebSettings.LOAD_NO_CACHE, inner.getSettings().getCacheMode());
        assertTrue(inner.getSettings().getJavaScriptEnabled());

        // Page events come back on the push's own answer.
        web.getWebViewClient().onPageStarted(inner, "https://example.com/game", null);
        // The five events land at indices 1 to 5 in the order they are fired. Index 4 is
        // onPageFinished and carries the view id and url, while index 2 carries the title.
        web.getWebChromeClient().onReceivedTitle(inner, "Game");
        web.getWebChromeClient().onProgressChanged(inner, 100);
        web.getWebViewClient().onPageFinished(inner, "https://example.com/game");
        web.getWebViewClient().onReceivedError(inner, -2, "host lookup", "https://example.com/x.png");
        assertEquals(List.of("onPageStarted", "onReceivedTitle", "onProgressChanged", "onPageFinished", "onReceivedError"),
                actions().subList(1, 6));
        JSONObject finished = ScriptHost.luaAnswers("push").get(4).getJSONObject("retValue");
        assertEquals(id, finished.getIntValue("id"));
        assertEquals("https://example.com/game", finished.getString("url"));
        assertEquals("Game", ScriptHost.luaAnswers("push").get(2).getJSONObject("retValue").getString("title"));

        // Local pages become file urls.
        assertTrue(shadowOf(push("assets/web/index.html")).getLastLoadedUrl()
                .startsWith("file:///android_asset/web/index.html?webViewId="));
        WebView file = push("/data/games/1/index.html");
        assertTrue(shadowOf(file).getLastLoadedUrl().startsWith("file:///data/games/1/index.html?webViewId="));
        assertTrue(file.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(file.getSettings().getAllowUniversalAccessFromFileURLs());

        // pop closes the newest view; popWithInstanceId the named one.
        assertEquals(((X5WebView) file.getParent()).getId(), call("pop", null).getIntValue("id"));
        // After pop, the popped X5WebView is detached, so the WebView's parent has no parent.
        assertNull(file.getParent().getParent());
        call("popWithInstanceId", params("id", id));
        assertNull(view.getParent());
        // The only view still open is the assets page, so this pop removes it.
        call("pop", null);
    }

    @Test
    public void historyAndClearingReachTheViewAndUnknownIdsAnswerFalse() throws Exception {
        WebView inner = push("https://example.com/a");
        int id = ((X5WebView) inner.getParent()).getId();
        ShadowWebView web = shadowOf(inner);
        // With two history entries, isCanBack reports true. After back, isCanForward reports true.
        web.pushEntryToHistory("https://example.com/a");
        web.pushEntryToHistory("https://example.com/b");
        assertTrue(call("isCanBack", params("id", id)).getBooleanValue("isCanBack"));
        call("back", params("id", id));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(call("isCanForward", params("id", id)).getBooleanValue("isCanForward"));
        call("forward", params("id", id));
        assertEquals(1, web.getGoForwardInvocations());
        call("clearCache", params("id", id, "includeDiskFiles", true));
        assertTrue(web.didClearCacheIncludeDiskFiles());
        call("clearHistory", params("id", id));
        assertTrue(web.wasClearHistoryCalled());
        call("clearFormData", params("id", id));
        assertTrue(web.wasClearFormDataCalled());

        // An id that matches no open view answers false instead of failing.
        assertFalse(call("isCanBack", params("id", 99999)).getBooleanValue("isCanBack"));
        assertFalse(call("isCanForward", params("id", 99999)).getBooleanValue("isCanForward"));
        call("popWithInstanceId", params("id", id));
    }

    @Test
    public void pageScriptsReachStaticMethodsAndNativeAndGetAnswersInTheirView() throws Exception {
        WebView inner = push("https://example.com/a");
        int id = ((X5WebView) inner.getParent()).getId();
        ShadowWebView web = shadowOf(inner);

        // x5Bridge calls the named method with the view's id, and the web answer runs in that view.
        X5Bridge bridge = (X5Bridge) web.getJavascriptInterface("x5Bridge");
        // The request JSON carries the session, the global function name used for the reply and
        // the params with the view id.
        bridge.callStaticMethod(X5WebUtils.class.getName(), "isCanBack",
                "{\"engineType\":4,\"session\":7,\"globalFunctionName\":\"onBack\",\"params\":{\"id\":" + id + "}}");
        ScriptHost.lines("");
        // The reply has the form onBack('<base64 JSON>'). substring(8, length - 3) strips the 8
        // characters of "onBack('" and the 3 of "');" before decoding.
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("onBack('") && script.endsWith("');"));
        JSONObject answer = JSON.parseObject(new String(Base64.getDecoder().decode(script.substring(8, script.length() - 3))));
        assertEquals(id, answer.getIntValue("webViewId"));
        assertEquals(7, answer.getIntValue("session"));
        // No history was pushed in this test, so isCanBack is false.
        assertFalse(answer.getJSONObject("retValue").getBooleanValue("isCanBack"));
        // Only the SDK bridges are reachable.
        bridge.callStaticMethod("com.seltedor.shield.helper.BridgeHelper", "excuteLuaString", "{}");
        // A class outside the SDK bridges leaves no native Lua execution line in the host.
        assertTrue(ScriptHost.lines("shield: executeLuaStringNative").isEmpty());

        X5ShieldBridge shieldBridge = (X5ShieldBridge) web.getJavascriptInterface("x5ShieldBridge");
        // Each call is forwarded to the shield with its function name and, when given, its string,
        // and each is recorded exactly once.
        shieldBridge.callStaticFuncWithStr("onWebReady", "{\"a\":1}");
        shieldBridge.callStaticFunc("onWebIdle");
        assertEquals(1, ScriptHost.lines("shield: callStaticFuncWithStr onWebReady {\"a\":1}").size());
        assertEquals(1, ScriptHost.lines("shield: callStaticFunc onWebIdle").size());

        // The game going to the background and back is told to every open page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lobby);
        // Pausing the lobby runs a guarded script that calls window.onHide only when the page
        // defines it. Resuming does the same with onShow.
        assertEquals("window.onHide ? window.onHide() : '';", web.getLastEvaluatedJavascript());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lobby);
        assertEquals("window.onShow ? window.onShow() : '';", web.getLastEvaluatedJavascript());

        // A message from the native core runs in every view.
        ShieldService.registerLua("onShield");
        // The finally block resets the registration so later tests do not receive this callback.
        try {
            ShieldService.onMessage("{\"m\":2}");
            ScriptHost.lines("");
            // The core's message is passed unchanged as the argument to __SHIELD_SERVICE_CALLBACK.
            assertEquals("__SHIELD_SERVICE_CALLBACK({\"m\":2});", web.getLastEvaluatedJavascript());
        } finally {
            ShieldService.registerLua("");
        }
        call("popWithInstanceId", params("id", id));
    }

    @Test
    public void linksOutsideTheWebAndVideosGoToOtherApps() throws Exception {
        WebView inner = push("https://example.com/a");
        int id = ((X5WebView) inner.getParent()).getId();
        ShadowWebView web = shadowOf(inner);
        // A non-web scheme is taken over and opened from the lobby with an ACTION_VIEW intent
        // carrying that URI. An https link returns false, so the WebView loads it itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, "weixin://dl/business"));
        Intent started = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/business", started.getDataString());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(inner, "https://example.com/b"));
        // A link that no app takes leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, no app resolves the link, yet the override still returns true
        // without the test seeing an exception. The checks are switched off again right after.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, "nosuchapp://open"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // openVideo starts an intent with the video URL as its data.
        call("openVideo", params("videoUrl", "https://example.com/v.mp4"));
        started = shadowOf(lobby).getNextStartedActivity();
        assertEquals("https://example.com/v.mp4", started.getDataString());
        call("popWithInstanceId", params("id", id));
    }
}
