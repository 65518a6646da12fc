/*
 * Drives ShareSDKUtils through the shared call helper and checks each answer stored under its
 * function name with luaRetValue and luaAnswers. setUp starts the script host's listener and lobby
 * before each test. Tests set the static testResult fields on Platform and a_2 to steer outcomes,
 * and tearDown clears them afterwards. The second test walks the carrier login pages in
 * Robolectric MobUIShell activities and finds views by child index, so it also checks the order of
 * children in those pages.
 */
package com.seltedor.sdk.sharesdk;

import static com.seltedor.shield.ScriptHost.luaRetValue;
import static com.seltedor.sdk.alipay.AlipayUtilsTest.call;
import static com.seltedor.shield.ScriptHost.luaAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.cmcc.core.a_2;
import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.mob.tools.MobUIShell;
import com.seltedor.shield.ScriptHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKUtilsTest {
    /**
     * The first test asserts that MobSDK.getContext() returns this same Robolectric application
     * instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    /**
     * Both static results are reset after every test, even one that failed an assertion, so a
     * stubbed result never reaches the next test.
     */
    @After
    public void tearDown() {
        Platform.testResult = null;
        a_2.testResult = null;
    }

    @Test
    public void shareAndAuthorizeAnswerWithTheirResult() {
        assertSame(app, MobSDK.getContext());
        // registerApp with a configQQ object answers at once, and its retValue is an empty JSON
        // object.
        assertEquals("{}", call(ShareSDKUtils::registerApp, "r", "configQQ", JSON.parseObject("{\"appId\":\"1\"}"))
                .getJSONObject("retValue").toJSONString());

        // Type 22 fails with "no platformType", while type 24 gets past that check and fails only
        // because the QQ client is missing.
        call(ShareSDKUtils::share, "s0", "platformType", 22, "text", "hi");
        assertEquals("failed", luaRetValue("s0").getString("result"));
        assertEquals("no platformType", luaRetValue("s0").getString("error"));
        call(ShareSDKUtils::share, "s1", "platformType", 24, "text", "hi");
        assertEquals("QQ client is not installed", luaRetValue("s1").getString("error"));
        // The action sheet answers "cancel" when nothing is picked from it.
        call(ShareSDKUtils::shareActionSheet, "a0", "text", "hi");
        assertEquals("cancel", luaRetValue("a0").getString("result"));
        // Type 1 reports SinaWeibo, even while hiddenPlatforms lists type 6.
        call(ShareSDKUtils::shareEditor, "a1", "platformType", 1, "hiddenPlatforms", JSON.parseArray("[6]"), "title", "T");
        assertEquals("SinaWeibo client is not installed", luaRetValue("a1").getString("error"));
        call(ShareSDKUtils::authorize, "u0", "platformType", 1);
        assertEquals("SinaWeibo is not authorised", luaRetValue("u0").getString("error"));
        // Type 0 is rejected like an unknown type.
        call(ShareSDKUtils::authorize, "u9", "platformType", 0);
        assertEquals("no platformType", luaRetValue("u9").getString("error"));

        // Once Platform.testResult holds a map, authorize on type 24 succeeds and returns that
        // map's entries under "user". A share on type 6 with a file path list also succeeds.
        Platform.testResult = new HashMap<>();
        Platform.testResult.put("nickname", "n");
        call(ShareSDKUtils::authorize, "u1", "platformType", 24);
        assertEquals("success", luaRetValue("u1").getString("result"));
        assertEquals("n", luaRetValue("u1").getJSONObject("user").getString("nickname"));
        call(ShareSDKUtils::share, "s2", "platformType", 6, "filepath", JSON.parseArray("[\"/a.png\"]"));
        assertEquals("success", luaRetValue("s2").getString("result"));
    }

    /**
     * Builds and sets up a shell from the next activity intent the application started. Each call
     * uses up one started intent, so it must follow the step that opened the page, and successive
     * calls return successive pages.
     */
    private MobUIShell shell() {
        return Robolectric.buildActivity(MobUIShell.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first child of the content view, which is the root of the page. Tests then pick
     * fields and buttons by their index in it.
     */
    private static ViewGroup page(MobUIShell shell) {
        return (ViewGroup) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void cmccLoginShowsItsPagesAndAnswersThroughThePlatform() {
        call(ShareSDKUtils::registerApp, "r", "configCMCC", JSON.parseObject("{\"appId\":\"300\",\"appKey\":\"k\"}"));
        // The stubbed result carries the masked phone number. authorize on type 55 returns null
        // from call because the answer comes only after the pages finish.
        a_2.testResult = "{\"securityPhone\":\"138****0000\"}";
        assertNull(call(ShareSDKUtils::authorize, "c", "platformType", 55));
        MobUIShell auth = shell();
        // The login page asks for a permission with request code 1. Denying it still lets the page
        // show the stubbed number at child 2, and child 3 opens the SMS page.
        assertEquals(1, shadowOf(auth).getLastRequestedPermission().requestCode);
        auth.onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("138****0000", ((TextView) page(auth).getChildAt(2)).getText().toString());
        page(auth).getChildAt(3).performClick();

        MobUIShell sms = shell();
        ViewGroup form = page(sms);
        ((EditText) form.getChildAt(1)).setText("13800138000");
        TextView getCode = (TextView) form.getChildAt(3);
        getCode.performClick();
        // After one simulated second on the main looper, the button shows a countdown ending in
        // "(59)" and stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString().endsWith("(59)"));
        assertFalse(getCode.isEnabled());
        ((EditText) form.getChildAt(2)).setText("1234");
        // The submit step answers "c" once, with the stubbed token under "user", and finishes both
        // the SMS page and the login page.
        a_2.testResult = "{\"token\":\"tok\"}";
        form.getChildAt(4).performClick();
        assertEquals("tok", luaRetValue("c").getJSONObject("user").getString("token"));
        assertEquals(1, luaAnswers("c").size());
        assertTrue(sms.isFinishing() && auth.isFinishing());

        // A failed carrier step hands over to the SMS page and closes the login page: one answer.
        a_2.testResult = null;
        call(ShareSDKUtils::authorize, "m", "platformType", 55);
        // Answers the permission request on the new login shell with empty arrays. The failed
        // carrier step then starts the SMS page that the next shell() picks up.
        shell().onRequestPermissionsResult(1, new String[0], new int[0]);
        MobUIShell sms2 = shell();
        a_2.testResult = "{\"token\":\"t2\"}";
        // Submitting without typing a phone number or a code still answers with the stubbed token.
        page(sms2).getChildAt(4).performClick();
        assertEquals("t2", luaRetValue("m").getJSONObject("user").getString("token"));
        assertEquals(1, luaAnswers("m").size());

        // The back key on the login page cancels; without a SIM card the page ends with an error.
        call(ShareSDKUtils::authorize, "b", "platformType", 55);
        shell().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("cancel", luaRetValue("b").getString("result"));
        // With the shadow telephony service reporting no SIM, shell() must still build the login
        // page, because the page itself sends the error answer.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        call(ShareSDKUtils::authorize, "n", "platformType", 55);
        shell();
        assertEquals("SIM card is not installed on the phone", luaRetValue("n").getString("error"));
    }
}
