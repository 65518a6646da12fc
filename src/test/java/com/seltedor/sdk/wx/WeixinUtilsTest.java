/*
 * Tests WeixinUtils against the WeChat open SDK inside Robolectric. Calls go through the shared
 * call helper, and outgoing requests are read back from the intents the app started. WeChat's
 * replies are injected by sending a bundle with MMessageActV2 to the app's entry activities, and
 * the answers are then read per function name. A loopback HttpServer started for each test serves
 * one PNG at /img.png and 404 for every other path, so URL image shares can be checked for both a
 * good download and a failed one.
 */
package com.seltedor.sdk.wx;

import static com.seltedor.sdk.alipay.AlipayUtilsTest.await;
import static com.seltedor.sdk.alipay.AlipayUtilsTest.call;
import static com.seltedor.sdk.alipay.AlipayUtilsTest.png;
import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.lkjj.wxapi.WXEntryActivity;
import com.seltedor.lkjj.wxapi.WXPayEntryActivity;
import com.seltedor.shield.ScriptHost;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WeixinUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        ScriptHost.listen();
        ScriptHost.startLobby();
        // The image is read once per test and written as the body of every successful response.
        byte[] image = Files.readAllBytes(png("wx.png").toPath());
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path /img.png is found, so any other path, such as /gone.png, gets
            // 404.
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // A length of -1 tells HttpExchange to send no body with the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            if (found) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        });
        server.start();
        // The base URL uses the port the server actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** The request the app sent on to WeChat last (null when none). */
    private SendMessageToWX.Req sent() {
        // Idles the main looper first so that starts posted to it have happened. It then drains
        // every started intent and keeps only the last, so a later check never sees an older
        // request. The Req is rebuilt from that intent's extras. It returns null when nothing was
        // started, which the polling loops rely on.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last == null ? null : new SendMessageToWX.Req(last.getExtras());
    }

    /** WeChat's answer or request (a bundle from toBundle), delivered to an entry activity as WeChat does. */
    private void fromWeChat(Class<? extends Activity> entry, Bundle bundle) {
        // Sends the bundle to the named entry class in this app's package, then builds and sets up
        // that activity from the started intent so that it handles the bundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=wx1";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Serialises the response with toBundle and delivers it as WeChat would.
     */
    private void answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        fromWeChat(entry, bundle);
    }

    /**
     * Reads retValue.resp from the latest answer stored under the function name.
     */
    private static JSONObject resp(String fn) {
        return luaAnswer(fn).getJSONObject("retValue").getJSONObject("resp");
    }

    @Test
    public void authPayAndMiniProgramAnswersArriveThroughTheEntryActivities() {
        assertEquals("{}", call(WeixinUtils::registerApp, "r", "appId", "wx1").getJSONObject("retValue").toJSONString());
        // isWXAppInstalled reports false in this environment.
        assertEquals(false, call(WeixinUtils::isWXAppInstalled, "i").getJSONObject("retValue").get("isInstalled"));
        assertEquals("{}", call(WeixinUtils::openWXApp, "o").getJSONObject("retValue").toJSONString());

        // auth returns null because its answer arrives later through WXEntryActivity. sent()
        // clears the outgoing intent so later reads do not pick it up.
        assertNull(call(WeixinUtils::auth, "au", "state", "s1"));
        sent();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c1";
        auth.state = "s1";
        answer(WXEntryActivity.class, auth);
        assertEquals("c1", resp("au").getString("code"));
        // Type 1 is the SDK's command type for SendAuth responses.
        assertEquals(1, resp("au").getIntValue("type"));

        call(WeixinUtils::pay, "p", "appid", "wx1", "prepayid", "pp", "extData", "x");
        sent();
        PayResp pay = new PayResp();
        pay.prepayId = "pp";
        pay.errCode = -2;
        // Pay responses go to WXPayEntryActivity, and the errCode of -2 is passed on unchanged.
        answer(WXPayEntryActivity.class, pay);
        assertEquals("pp", resp("p").getString("prepayId"));
        assertEquals(-2, resp("p").getIntValue("errCode"));

        call(WeixinUtils::launchMiniProgram, "m", "userName", "gh_1", "path", "/p");
        sent();
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "back";
        answer(WXEntryActivity.class, mini);
        assertEquals("back", resp("m").getString("extMsg"));
    }

    @Test
    public void sharesReachWeChatAndItsAnswerReachesTheEngine() throws Exception {
        call(WeixinUtils::shareText, "t", "text", "hello", "scene", 1);
        SendMessageToWX.Req text = sent();
        assertEquals("hello", text.message.description);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        answer(WXEntryActivity.class, shared);
        // Type 2 is the SDK's command type for SendMessageToWX responses.
        assertEquals(2, resp("t").getIntValue("type"));

        String file = png("wx-img.png").getPath();
        // A local file share, with the same file as the thumbnail, is sent straight away, so one
        // sent() already holds image data.
        call(WeixinUtils::shareImage, "f", "filepath", file, "thumbFilepath", file, "quality", 80);
        assertTrue(((WXImageObject) sent().message.mediaObject).imageData.length > 0);
        // URL shares download in the background, so the test polls up to 300 times 10 ms, about 3
        // seconds, for the request. The text variable is reused to hold it.
        call(WeixinUtils::shareImage, "u", "imgUrl", base + "/img.png", "thumbUrl", base + "/img.png");
        for (int i = 0; i < 300 && (text = sent()) == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(text.message.thumbData.length > 0);
        // A thumbnail URL that returns 404 answers with an exception naming that URL, and await
        // waits for this asynchronous answer.
        call(WeixinUtils::shareImage, "x", "imgUrl", base + "/img.png", "thumbUrl", base + "/gone.png");
        assertEquals("download error url = " + base + "/gone.png", await("x").getJSONObject("retValue").getString("exception"));
        // A missing local file answers at once with an exception that contains its path.
        assertTrue(call(WeixinUtils::shareImage, "n", "filepath", "/no/such.png").getJSONObject("retValue").getString("exception").contains("/no/such.png"));

        // The web share also downloads its thumbnail first, so it is polled the same way.
        call(WeixinUtils::shareWeb, "w", "url", "https://w", "title", "T", "thumbUrl", base + "/img.png");
        for (int i = 0; i < 300 && (text = sent()) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("https://w", ((WXWebpageObject) text.message.mediaObject).webpageUrl);
        call(WeixinUtils::shareMiniProgram, "s", "userName", "gh_1", "webpageUrl", "https://m", "thumbFilepath", file);
        // WeChat here reports no mini program support, so the SDK sends the page instead.
        assertEquals("https://m", ((WXWebpageObject) sent().message.mediaObject).webpageUrl);
    }

    @Test
    public void requestsFromWeChatReachTheListenerOrWaitForTheQuery() {
        // addReqListener for command type 4, ShowMessageFromWX, answers at once with an empty
        // object. The request delivered later becomes a second answer on "l", which is why the
        // count is 2.
        assertEquals("{}", call(WeixinUtils::addReqListener, "l", "cmdType", 4).getJSONObject("retValue").toJSONString());
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.lang = "zh_CN";
        show.message = new WXMediaMessage(new WXTextObject("hi"));
        Bundle bundle = new Bundle();
        show.toBundle(bundle);
        fromWeChat(WXEntryActivity.class, bundle);
        assertEquals(2, luaAnswers("l").size());
        JSONObject req = luaAnswer("l").getJSONObject("retValue").getJSONObject("req");
        assertEquals("zh_CN", req.getString("lang"));
        // Message type 1 is the SDK's text media object.
        assertEquals(1, req.getJSONObject("message").getIntValue("type"));

        // No listener is registered for GetMessageFromWX, which is type 3, so the request is held.
        // The first queryBaseReq returns it and the second finds req null, so each held request is
        // returned once.
        GetMessageFromWX.Req get = new GetMessageFromWX.Req();
        bundle = new Bundle();
        get.toBundle(bundle);
        fromWeChat(WXEntryActivity.class, bundle);
        assertEquals(3, call(WeixinUtils::queryBaseReq, "q").getJSONObject("retValue").getJSONObject("req").getIntValue("type"));
        assertNull(call(WeixinUtils::queryBaseReq, "q").getJSONObject("retValue").get("req"));
    }
}
