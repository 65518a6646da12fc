/*
 * Drives the Alipay, share and one-tap login bridges the way the Lua engine does: a request built
 * with luaRequest goes to a bridge method, and the answers are read back through ScriptHost. Some
 * bridges answer synchronously, so call returns their answer at once. Others answer later from a
 * worker thread, and await polls for those. Shares answer only when a result intent reaches the
 * share entry activity. The SDK classes expose static test fields that fix the result they return,
 * and tearDown clears them after each test.
 */
package com.seltedor.sdk.alipay;

import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaAnswers;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.seltedor.lkjj.apshare.ShareEntryActivity;
import com.seltedor.shield.ScriptHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilsTest {
    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    @After
    public void tearDown() {
        // These static fields replace the SDK's own result; clearing them keeps a value set in one
        // test from changing what another test sees.
        PayTask.testResult = null;
        PayTask.testH5Result = null;
        PhoneNumberAuthHelper.testToken = null;
    }

    /** Calls a bridge as a Lua script does, with params given as key, value, ...; returns the newest answer. */
    public static JSONObject call(Consumer<String> entry, String fn, Object... kv) {
        // Pairs are read two at a time, so kv[0] is a key and kv[1] its value; an odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        JSONObject params = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        entry.accept(luaRequest(fn, params));
        // This reads the newest answer right after the bridge returns, so it is null for a bridge
        // that has not answered yet.
        return luaAnswer(fn);
    }

    /** Waits for an answer that a worker thread hands back through the main looper. */
    public static JSONObject await(String fn) throws InterruptedException {
        // Polls every 10 ms up to 500 times, about five seconds, and then returns null if nothing
        // arrived.
        for (int i = 0; i < 500 && luaAnswer(fn) == null; i++) {
            Thread.sleep(10);
        }
        return luaAnswer(fn);
    }

    @Test
    public void payAndAuthAnswerWithTheSdkResult() throws Exception {
        // Without infoStr, authV2 answers at once with an error string, so call can read it
        // without await.
        assertEquals("no infoStr", call(AlipayUtils::authV2, "a0").getJSONObject("retValue").getString("sdkErrStr"));
        call(AlipayUtils::authV2, "a1", "infoStr", "auth");
        // No testResult is set here, so the auth answer carries the SDK's own resultStatus 6001.
        assertEquals("6001", await("a1").getJSONObject("retValue").getJSONObject("resultDic").getString("resultStatus"));

        PayTask.testResult = Map.of("resultStatus", "9000", "result", "paid");
        call(AlipayUtils::payV2, "p1", "orderStr", "order");
        assertEquals("paid", await("p1").getJSONObject("retValue").getJSONObject("resultDic").getString("result"));

        // Without testH5Result, the URL pay answers synchronously with sdkErrCode -101.
        assertEquals(-101, call(AlipayUtils::payWithURL, "u0", "urlStr", "https://pay").getJSONObject("retValue").getIntValue("sdkErrCode"));
        PayTask.testH5Result = new H5PayResultModel("https://back", "9000");
        // Once an H5 result is set, payWithURL still answers synchronously, unlike payV2, so
        // call's return value is read directly.
        JSONObject h5 = call(AlipayUtils::payWithURL, "u1", "urlStr", "https://pay").getJSONObject("retValue").getJSONObject("resultDic");
        assertEquals("https://back", h5.getString("returnUrl"));
    }

    @Test
    public void appAndShareAnswers() throws Exception {
        assertEquals("no appId", call(AlipayUtils::registerApp, "r0").getJSONObject("retValue").getString("sdkErrStr"));
        assertEquals(true, call(AlipayUtils::registerApp, "r1", "appId", "2021").getJSONObject("retValue").get("result"));
        assertEquals(false, call(AlipayUtils::isAPAppInstalled, "i").getJSONObject("retValue").get("isInstalled"));
        assertEquals("{}", call(AlipayUtils::openAPApp, "o").getJSONObject("retValue").toJSONString());

        assertEquals("no text", call(AlipayUtils::shareText, "t0").getJSONObject("retValue").getString("sdkErrStr"));
        // A valid share answers nothing until the share result reaches the entry activity.
        assertNull(call(AlipayUtils::shareText, "t1", "text", "hi"));
        answerShare(0, "t1");
        JSONObject shared = luaAnswer("t1").getJSONObject("retValue");
        assertEquals(0, shared.getIntValue("errCode"));
        // errStr is the "e" + errCode string that answerShare builds, so each extra is copied
        // through unchanged.
        assertEquals("e0", shared.getString("errStr"));
        assertEquals("t1", shared.getString("transaction"));

        // A file that can't be read ends the share with its error, and no share answer follows.
        call(AlipayUtils::shareImage, "s0", "filepath", "/no/such.png");
        answerShare(0, "s0");
        assertEquals(1, luaAnswers("s0").size());
        // The single answer is the file error, with the same sdkErrCode -101 that the URL pay
        // failure used.
        assertEquals(-101, luaAnswer("s0").getJSONObject("retValue").getIntValue("sdkErrCode"));

        assertEquals("no webpageUrl", call(AlipayUtils::shareWeb, "w0").getJSONObject("retValue").getString("sdkErrStr"));
        // The thumbnail is a real PNG, so the web share gets past reading its image and then waits
        // for the share result.
        assertNull(call(AlipayUtils::shareWeb, "w1", "webpageUrl", "https://w", "title", "T", "desc", "D",
                "thumbFilepath", png("alipay-thumb.png").getPath()));
        answerShare(-2, "w1");
        assertEquals(-2, luaAnswer("w1").getJSONObject("retValue").getIntValue("errCode"));
    }

    /** An 8 x 8 PNG file in the temporary directory. */
    public static File png(String name) throws Exception {
        // The file is written to java.io.tmpdir under a fixed name, so repeated runs overwrite the
        // same file.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The Alipay app's answer to a share, delivered to the app's share entry activity, which then finishes. */
    private static void answerShare(int errCode, String transaction) {
        Intent answer = new Intent().putExtra("errCode", errCode).putExtra("errStr", "e" + errCode)
                .putExtra("transaction", transaction);
        // setup runs create, start and resume; isFinishing being true shows the activity closed
        // itself after handling the result.
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void oneTapLoginAnswersWithTheToken() {
        assertEquals(true, call(AliyunPhoneUtils::setAuthSDKInfo, "k", "info", "secret").getJSONObject("retValue").get("result"));
        // Under Robolectric, each environment check answers false.
        assertEquals(false, call(AliyunPhoneUtils::checkEnvAvailableWithAuthType, "e0").getJSONObject("retValue").get("result"));
        assertEquals(false, call(AliyunPhoneUtils::simSupportedIsOK, "e1").getJSONObject("retValue").get("result"));
        assertEquals(false, call(AliyunPhoneUtils::checkDeviceCellularDataEnable, "e2").getJSONObject("retValue").get("result"));

        JSONObject failed = call(AliyunPhoneUtils::getVerifyTokenWithTimeout, "v", "timeOut", 3).getJSONObject("retValue");
        assertEquals("error", failed.getString("result"));
        assertEquals("one-tap login is not supported in this environment", failed.getString("msg"));
        // The pre-login answer stays with the SDK; the engine hears nothing.
        assertNull(call(AliyunPhoneUtils::accelerateVerifyWithTimeout, "x", "timeOut", 3));

        PhoneNumberAuthHelper.testToken = "tok";
        // With testToken set, login answers resultCode 600000 and the token; the count of one
        // below shows no failure answer came first under l.
        JSONObject ok = call(AliyunPhoneUtils::getLoginTokenWithTimeout, "l", "switchTitle", "other").getJSONObject("retValue");
        assertEquals(600000, ok.getIntValue("resultCode"));
        assertEquals("ok", ok.getString("result"));
        assertEquals("tok", ok.getString("token"));
        assertEquals(1, luaAnswers("l").size());
    }
}
