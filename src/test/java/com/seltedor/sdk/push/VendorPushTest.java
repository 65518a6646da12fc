/*
 * Checks that registration ids, which the vendor SDKs deliver as broadcasts, reach the receivers
 * declared in the manifest, and that the game can read those ids back with the keys from the
 * manifest's meta-data. The game side is played by ask, which calls a receiver's static method
 * with a request and returns the answer's retValue. PushUtils.regId is shared by every channel and
 * holds the id stored most recently, so the order of deliveries decides its value.
 */
package com.seltedor.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.api.push.PushReceiver;
import com.seltedor.sdk.push.huawei.HWPushMessageReceiverSub;
import com.seltedor.sdk.push.oppo.OPPOPush;
import com.seltedor.sdk.push.vivo.VIVOPushMessageReceiverImpl;
import com.seltedor.sdk.push.xiaomi.XiaomiMsgReceiver;
import com.seltedor.shield.ScriptHost;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.tencent.android.vivopush.VivoPushMessageReceiver;
import com.vivo.push.PushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The vendor channels deliver their ids as broadcasts; the game asks for ids and the manifest's keys. */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {
    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    /**
     * The broadcast is addressed to the app's own package so that the manifest's receiver gets it.
     */
    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ScriptHost.lines("");
    }

    /**
     * Builds a "register" command whose single argument is the id, along with the result code the
     * receiver checks.
     */
    private static void miRegister(String id, long resultCode) {
        deliver(new Intent(XMPushMessageReceiver.ACTION).putExtra(XMPushMessageReceiver.EXTRA_COMMAND, "register")
                .putStringArrayListExtra(XMPushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<>(List.of(id)))
                .putExtra(XMPushMessageReceiver.EXTRA_RESULT_CODE, resultCode));
    }

    /**
     * Every call answers under the same name "vendorCb", so each ask reads only the answer to the
     * call it just made.
     */
    private static JSONObject ask(Consumer<String> method) {
        method.accept(ScriptHost.luaRequest("vendorCb", null));
        return ScriptHost.luaAnswer("vendorCb").getJSONObject("retValue");
    }

    @Test
    public void idsAndKeysReachTheGame() {
        deliver(new Intent(VivoPushMessageReceiver.ACTION).putExtra(VivoPushMessageReceiver.EXTRA_REG_ID, "vivo-1"));
        // The answer holds exactly one key, regId.
        assertEquals("{\"regId\":\"vivo-1\"}", ask(VIVOPushMessageReceiverImpl::getRegId).toJSONString());
        // Turning push on answers state 0 with the id and also stores the id in the shared
        // PushUtils.regId.
        assertEquals(JSON.parseObject("{state:0,regId:'vivo-1'}"), ask(VIVOPushMessageReceiverImpl::turnOnPush));
        assertEquals("vivo-1", PushUtils.regId);
        assertEquals("vivo-api-key", ask(VIVOPushMessageReceiverImpl::getApiKey).getString("apiKey"));
        assertEquals("1000000005", ask(VIVOPushMessageReceiverImpl::getAppId).getString("appId"));

        miRegister("mi-1", 0L);
        assertEquals("mi-1", ask(XiaomiMsgReceiver::getRegId).getString("regId"));
        // The id registered later replaces vivo-1 in the shared field.
        assertEquals("mi-1", PushUtils.regId);
        assertEquals("1000000003", ask(XiaomiMsgReceiver::getAppId).getString("appId"));
        assertEquals("2000000003", ask(XiaomiMsgReceiver::getAppKey).getString("appKey"));

        deliver(new Intent(PushReceiver.ACTION).putExtra(PushReceiver.EXTRA_TOKEN, "hw-1"));
        assertEquals("hw-1", ask(HWPushMessageReceiverSub::getRegId).getString("regId"));

        // This channel's id is set directly on HeytapPushManager.registerID, not delivered as a
        // broadcast.
        HeytapPushManager.registerID = "oppo-1";
        assertEquals("oppo-1", ask(OPPOPush::getRegId).getString("regId"));
        assertEquals("oppo-app-key", ask(OPPOPush::getAppKey).getString("appKey"));
        assertEquals("oppo-app-secret", ask(OPPOPush::getAppSecret).getString("appSecret"));
    }

    @Test
    public void failedRegistrationsLeaveNoNewId() {
        // A failed Xiaomi register keeps the id it had.
        miRegister("mi-2", 0L);
        // A register with a nonzero result code leaves the id registered before it in place.
        miRegister("mi-3", 70000001L);
        assertEquals("mi-2", ask(XiaomiMsgReceiver::getRegId).getString("regId"));

        // vivo turned on without an id: the failure state, and no id for the game.
        PushClient.regId = null;
        // With no id, the answer carries only the state STATE_NOT_REGISTERED, and getRegId then
        // leaves regId out.
        assertEquals("{\"state\":" + PushClient.STATE_NOT_REGISTERED + "}", ask(VIVOPushMessageReceiverImpl::turnOnPush).toJSONString());
        assertFalse(ask(VIVOPushMessageReceiverImpl::getRegId).containsKey("regId"));
    }
}
