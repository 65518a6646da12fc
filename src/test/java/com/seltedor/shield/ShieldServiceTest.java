/*
 * Checks how ShieldService.onMessage spreads one message: to the registered Lua global, to the
 * open web page through __SHIELD_SERVICE_CALLBACK, and to the registered JS handler once a creator
 * activity runs. pushMessage is checked separately to reach native code. Each step reads native
 * lines through ScriptHost or the last script evaluated in the page's WebView.
 */
package com.seltedor.shield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.x5.X5WebUtils;
import com.seltedor.sdk.x5.X5WebView;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.CreatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShieldServiceTest {
    @Before
    public void listen() {
        ScriptHost.listen();
    }

    @Test
    public void messagesReachTheLuaJsAndWebHandlersAndNative() {
        CocosActivity lobby = ScriptHost.startLobby();
        JSONObject page = new JSONObject();
        page.put("url", "http://127.0.0.1/page.html");
        X5WebUtils.push(ScriptHost.luaRequest("onWeb", page));
        // The result is discarded; lines runs the main looper so the pushed page is attached
        // before it is looked up.
        ScriptHost.lines("");
        ViewGroup content = lobby.findViewById(android.R.id.content);
        // The X5 view is the content frame's last child, and its first child is the platform
        // WebView whose evaluated scripts the Robolectric shadow records.
        X5WebView view = (X5WebView) content.getChildAt(content.getChildCount() - 1);

        ShieldService.registerLua("onLuaMessage");
        ShieldService.onMessage("{\"n\":1}");
        assertEquals(Arrays.asList("{\"n\":1}"), ScriptHost.lines("shield: excuteLuaGlobalWithStrNative onLuaMessage "));
        assertEquals("__SHIELD_SERVICE_CALLBACK({\"n\":1});",
                shadowOf((WebView) view.getChildAt(0)).getLastEvaluatedJavascript());

        Robolectric.buildActivity(CreatorActivity.class).setup();
        ShieldService.registerJS("onJsMessage");
        ShieldService.onMessage("{\"n\":2}");
        // The JS handler gets the message as a call statement, "onJsMessage(...);", not as a bare
        // string.
        assertEquals(Arrays.asList("onJsMessage({\"n\":2});"), ScriptHost.lines("shield: excuteJSStringNative "));

        // With the JS handler registered as "", the message still reaches the web page's callback.
        ShieldService.registerJS("");
        ShieldService.onMessage("{\"n\":4}");
        ScriptHost.lines("");
        assertEquals("__SHIELD_SERVICE_CALLBACK({\"n\":4});",
                shadowOf((WebView) view.getChildAt(0)).getLastEvaluatedJavascript());

        ShieldService.getInstance().pushMessage("{\"n\":3}");
        // pushMessage goes straight to native code and prints the message unchanged.
        assertEquals(Arrays.asList("{\"n\":3}"), ScriptHost.lines("shield: pushMessageNative "));
    }
}
