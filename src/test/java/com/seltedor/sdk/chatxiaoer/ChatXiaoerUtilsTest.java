/*
 * Tests the chat app bridges. share must open the chat app's link carrying Base64 of URL-encoded
 * JSON. sendAuthRequest must fall back to a download page when nothing handles that link. Both
 * answer the engine only when the game is opened again with a "params" extra. answerFromChatApp
 * plays that return trip by building a fresh CocosActivity with the extra and reading the answer
 * it triggers.
 */
package com.seltedor.sdk.chatxiaoer;

import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class ChatXiaoerUtilsTest {
    /**
     * Prefix that every link to the chat app starts with.
     */
    private static final String LINK = "examplechats://examplechats/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    /** The chat app hands its result back by opening the game with a "params" extra. */
    private static JSONObject answerFromChatApp(String fn, String params) {
        // Nothing may be answered before the return trip, so the answer read afterwards must come
        // from the new activity.
        assertNull(luaAnswer(fn));
        Robolectric.buildActivity(CocosActivity.class, new Intent().putExtra("params", params)).setup();
        return luaAnswer(fn).getJSONObject("retValue");
    }

    @Test
    public void shareOpensTheChatApp() throws Exception {
        JSONObject content = new JSONObject();
        content.put("title", "Room 7");
        content.put("imageUrl", "https://example.com/a.png");
        JSONObject params = new JSONObject();
        params.put("type", "webpage");
        params.put("shareContent", content);
        ChatXiaoerUtils.share(luaRequest("share", params));

        String url = shadowOf(app).getNextStartedActivity().getData().toString();
        assertTrue(url, url.startsWith(LINK + "ChooseforwardGroups/"));
        // The payload is the last path segment: it is Base64-decoded, then URL-decoded below, then
        // parsed as JSON, the reverse order of its encoding.
        String payload = new String(Base64.decode(url.substring(url.lastIndexOf('/') + 1), Base64.DEFAULT));
        JSONObject sent = JSON.parseObject(URLDecoder.decode(payload, "UTF-8"));
        // The payload carries the game's package name next to the share data.
        assertEquals(app.getPackageName(), sent.getString("original_package"));
        assertEquals("Room 7", sent.getJSONObject("data").getString("title"));
        assertEquals("webpage", sent.getJSONObject("data").getString("type"));

        JSONObject result = answerFromChatApp("share", "{\"shared\":1}");
        assertEquals("ok", result.getString("result"));
        // The params extra comes back as the raw string, not parsed into an object.
        assertEquals("{\"shared\":1}", result.getString("params"));
    }

    @Test
    public void authFallsBackToTheDownloadPage() {
        // No app takes the chat app's link; a browser takes the download page.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Only the download page resolves, and checkActivities(true) makes Robolectric refuse to
        // start an intent that no activity resolves, such as the chat app's link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
        shadowOf(app).checkActivities(true);

        JSONObject data = new JSONObject();
        data.put("appid", "game-1");
        JSONObject params = new JSONObject();
        params.put("data", data);
        ChatXiaoerUtils.sendAuthRequest(luaRequest("auth", params));
        // The started activity is the download page, opened after the chat-app link could not be
        // started.
        assertEquals(page.getData(), shadowOf(app).getNextStartedActivity().getData());

        JSONObject result = answerFromChatApp("auth", "code-9");
        // A non-JSON params value, such as a code string, is passed through unchanged.
        assertEquals("code-9", result.getString("params"));
    }
}
