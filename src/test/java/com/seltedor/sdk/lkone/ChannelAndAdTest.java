/*
 * Runs the channel's login, pay, report, exit and real-name calls, and the reward-video ad calls,
 * through PridaLorUtils and LKOneAdSdkUtils the way the game script calls them. Each answer is
 * read back from ScriptHost under the callback name the request was made with. Static test hooks
 * on MiCommplatform and RewardVideoAd choose each outcome: a signed-in account, a pay code, the
 * real-name state and what the ad does. Those hooks outlive a single test, so tearDown puts each
 * one back to its default.
 */
package com.seltedor.sdk.lkone;

import static com.seltedor.shield.ScriptHost.luaRetValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.pridalor.ADChannelFactory;
import com.pridalor.Channel;
import com.pridalor.ChannelFactory;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The channel SDK (XiaoMiChannel) and reward-video ads (XiaoMiADChannel), called as a game's script calls them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndAdTest {

    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    @After
    public void tearDown() {
        // The statics are shared by every test, so a hook left set here would change the next
        // test's outcome. The defaults are no account, pay code -18003 (which pay answers as
        // unpaid), real name not verified, and no ad.
        MiCommplatform.testAccount = null;
        MiCommplatform.testPayCode = -18003;
        MiCommplatform.testRealNameVerified = false;
        RewardVideoAd.testAd = null;
    }

    @Test
    public void loginFailsUntilSignedInThenCarriesTheAppIdFromMetaData() {
        // With no account set, login still answers under type "login", with result false.
        PridaLorUtils.login(ScriptHost.luaRequest("loginNo", null));
        JSONObject failed = luaRetValue("loginNo");
        assertEquals("login", failed.getString("type"));
        assertFalse(failed.getBooleanValue("result"));

        // The account id 42L reaches the script as the string "42" in openId.
        MiCommplatform.testAccount = new MiAccountInfo(42L, "session-1", "Ann");
        PridaLorUtils.login(ScriptHost.luaRequest("loginYes", null));
        JSONObject done = luaRetValue("loginYes");
        assertTrue(done.getBooleanValue("result"));
        JSONObject data = done.getJSONObject("data");
        assertEquals("42", data.getString("openId"));
        assertEquals("session-1", data.getString("authToken"));
        assertEquals("Ann", data.getString("userName"));
        // PridaLorUtils.run initialised the channel with the manifest's app id, "seltedor" removed.
        assertEquals("1000000001", data.getString("appId"));
    }

    @Test
    public void payAnswersUnpaidThenPaid() {
        // The order goes under data and the role under user. The same params are sent twice, so
        // only the pay code differs between the two answers.
        JSONObject params = JSON.parseObject("{data:{cpOrderId:'o-1',cpUserInfo:'u',amount:600},"
                + "user:{money:10,level:3,name:'Ann',uid:'r-1'}}");
        PridaLorUtils.pay(ScriptHost.luaRequest("payNo", params));
        JSONObject unpaid = luaRetValue("payNo");
        assertEquals("pay", unpaid.getString("type"));
        assertFalse(unpaid.getBooleanValue("result"));
        // The failure message ends with the hook's pay code, here the default -18003.
        assertTrue(unpaid.getString("msg").endsWith("-18003"));

        // A pay code of 0 is the one that pays.
        MiCommplatform.testPayCode = 0;
        PridaLorUtils.pay(ScriptHost.luaRequest("payYes", params));
        assertTrue(luaRetValue("payYes").getBooleanValue("result"));
    }

    @Test
    public void reportExitAndRealNameAnswerTheScript() {
        // The level is sent as the string '3'.
        JSONObject role = JSON.parseObject("{data:{uid:'r-1',level:'3',name:'Ann',gameId:'g',gameName:'G'}}");
        PridaLorUtils.report(ScriptHost.luaRequest("report", role));
        JSONObject report = luaRetValue("report");
        assertEquals("report", report.getString("type"));
        assertTrue(report.getBooleanValue("result"));
        assertEquals("ok", report.getString("msg"));

        // The exit dialog was cancelled (-1): the game goes on.
        PridaLorUtils.exitGame(ScriptHost.luaRequest("exit", null));
        assertEquals("exit", luaRetValue("exit").getString("type"));
        assertFalse(luaRetValue("exit").getBooleanValue("result"));

        // Real name answers false until the hook marks the account verified. The success answer is
        // typed "openRealName".
        PridaLorUtils.openRealName(ScriptHost.luaRequest("realNameNo", null));
        assertFalse(luaRetValue("realNameNo").getBooleanValue("result"));
        MiCommplatform.testRealNameVerified = true;
        PridaLorUtils.openRealName(ScriptHost.luaRequest("realNameYes", null));
        assertEquals("openRealName", luaRetValue("realNameYes").getString("type"));
        assertTrue(luaRetValue("realNameYes").getBooleanValue("result"));
    }

    @Test
    public void withoutAnActivityTheChannelsAnswerActivityIsNull() {
        // Both the login channel and the active ad channel lose their activity. Each then answers
        // "activity is null", and the ad answer keeps its type "advideo".
        ChannelFactory.getChannel().setActivity(null);
        ADChannelFactory.getActiveChannel().setActivity(null);

        PridaLorUtils.login(ScriptHost.luaRequest("login", null));
        assertEquals("activity is null", luaRetValue("login").getString("msg"));
        LKOneAdSdkUtils.showVideoAd(ScriptHost.luaRequest("show", null));
        JSONObject show = luaRetValue("show");
        assertEquals("advideo", show.getString("type"));
        assertEquals("activity is null", show.getString("msg"));
    }

    /** Sets the channel as the manifest's channel class does. */
    private static class Channels extends ChannelFactory {
        /**
         * Subclassing ChannelFactory is what lets this package write its mChannel field.
         */
        static void set(Channel channel) {
            mChannel = channel;
        }
    }

    @Test
    public void initWithoutAChannelIsSkipped() {
        // The current channel is saved and put back in finally, so later tests keep a channel even
        // if init throws. The test passes when init returns with no channel set.
        Channel channel = ChannelFactory.getChannel();
        Channels.set(null);
        try {
            PridaLorUtils.init(RuntimeEnvironment.getApplication());
        } finally {
            Channels.set(channel);
        }
    }

    @Test
    public void videoAdsLoadAndPlayOnTheLoadedChannel() {
        // Exactly one ad channel is loaded, and it is listed by the name XiaoMiADChannel.
        LKOneAdSdkUtils.getAdChannels(ScriptHost.luaRequest("channels", null));
        assertEquals(1, luaRetValue("channels").getIntValue("count"));
        assertEquals("XiaoMiADChannel", luaRetValue("channels").getJSONArray("channels").getString(0));

        // No ad to fill: the load fails, and the script's "extra" comes back.
        LKOneAdSdkUtils.preloadVideoAd(ScriptHost.luaRequest("preload", JSON.parseObject("{extra:'e1'}")));
        JSONObject failed = luaRetValue("preload");
        assertEquals("advideoloaderfailed", failed.getString("action"));
        assertEquals("XiaoMiADChannel", failed.getString("channel"));
        assertEquals("e1", failed.getString("extra"));

        // The hook drives the listener's callbacks in order. After a successful load, the script
        // gets one answer per callback, and each answer carries the request's extra "e2".
        RewardVideoAd.testAd = listener -> {
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onAdDismissed();
        };
        LKOneAdSdkUtils.showVideoAd(ScriptHost.luaRequest("show",
                JSON.parseObject("{channel:'XiaoMiADChannel',adId:'a-1',extra:'e2'}")));
        List<String> actions = new ArrayList<>();
        // luaAnswers returns every answer made under "show", in the order they came.
        for (JSONObject answer : ScriptHost.luaAnswers("show")) {
            actions.add(answer.getJSONObject("retValue").getString("action"));
            assertEquals("e2", answer.getJSONObject("retValue").getString("extra"));
        }
        assertEquals(List.of("advideoloadersuc", "advideostart", "advideocomplete", "advideodismiss"), actions);

        // A preloaded ad goes with the lobby that recycles it: the next lobby's preload loads again.
        RewardVideoAd.testAd = listener -> { };
        // The preload that succeeds belongs to this extra lobby. Once that lobby is destroyed and
        // the hook is cleared, a new lobby's preload loads again instead of finding a ready ad, so
        // it fails.
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        LKOneAdSdkUtils.preloadVideoAd(ScriptHost.luaRequest("preload", null));
        assertEquals("advideoloadersuc", luaRetValue("preload").getString("action"));
        lobby.pause().stop().destroy();
        RewardVideoAd.testAd = null;
        ScriptHost.startLobby();
        LKOneAdSdkUtils.preloadVideoAd(ScriptHost.luaRequest("preload", null));
        assertEquals("advideoloaderfailed", luaRetValue("preload").getString("action"));

        // A request the channel cannot parse is a parameter error.
        List<String> results = new ArrayList<>();
        // "{adId:" is cut-off JSON. The answer goes to the given callback, collected in results,
        // and is not sent to the script.
        ADChannelFactory.getActiveChannel().showVideo("{adId:", results::add);
        ScriptHost.lines("");
        assertEquals("advideoparamserror", JSON.parseObject(results.get(0)).getString("action"));
    }
}
