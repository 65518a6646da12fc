/*
 * Tests the manager module that JS uses for SDK setup, login, push settings and the lifetime of
 * handed-out instances. Each test builds a new ImHost and takes the manager from it. Results come
 * back either through Cb callbacks, whose arguments are kept, or through P promises, which keep
 * the value or the rejection's code and message. One test walks init, config, logged-out
 * rejections, login and instance counting in order. The others cover events reaching a second
 * manager, login checks against userSig, and the layout of generated test signatures.
 */
package com.seltedor.contact.manager;

import static com.seltedor.contact.ImHost.event;
import static com.seltedor.contact.ImHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.seltedor.contact.ImHost;
import com.seltedor.contact.ImHost.Cb;
import com.seltedor.contact.ImHost.P;
import com.seltedor.contact.conversation.LKIMConversation;
import com.seltedor.shield.ScriptHost;
import com.tencent.imsdk.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LKIMManagerTest {
    private ImHost im;
    private LKIMManager m;

    @Before
    public void setUp() {
        im = new ImHost();
        m = im.get(LKIMManager.class);
    }

    @Test
    public void setUpConfigAndPushSettings() {
        Cb cb = new Cb();
        // With no sdkAppId, init reports an error object through the callback instead of throwing.
        m.init(map(), cb);
        assertEquals("no sdkAppId", ((JSONObject) cb.arg(0)).getString("message"));
        // Values given to init come back from getGlobalConfig.
        m.init(map("sdkAppId", ImHost.APP_ID, "logFunc", true, "appidAt3rd", "third"), cb);
        assertEquals(0, ((JSONObject) cb.arg(0)).getIntValue("code"));
        P p = new P();
        m.isInited(p);
        assertEquals(true, p.value);
        m.getGlobalConfig(p);
        assertEquals("third", p.map().getString("appidAt3rd"));
        assertTrue(p.map().getBooleanValue("logFunc"));
        m.setUserConfig(map("enableReadReceipt", true, "friendProfileOpt", map("expiredSeconds", 60)), cb);
        m.getUserConfig(p);
        assertTrue(p.map().getBooleanValue("enableReadReceipt"));
        assertEquals(60, p.map().getJSONObject("friendProfileOpt").getIntValue("expiredSeconds"));
        m.getVersion(p);
        assertNotNull(p.value);
        m.getNetworkStatus(p);
        assertEquals(2, p.value);

        // Logged out: calls that need a user reject with the server's code.
        P out = new P();
        // While logged out, doBackground rejects with 7003 and getOfflinePushSettings rejects with
        // a not-logged-in message.
        m.doBackground(map(), out);
        assertEquals("7003", out.code);
        m.getOfflinePushSettings(out = new P());
        assertEquals("not logged in", out.message);

        // Login writes "login alice" to LKIMLog and raises LKUserConnected with a null payload.
        m.login(map("identifier", "alice", "userSig", "s"), new Cb(), new Cb());
        assertEquals("login alice", event("LKIMLog").getString("msg"));
        assertEquals("null", ScriptHost.rnEvent("LKUserConnected"));
        m.getNetworkStatus(p);
        assertEquals(1, p.value);
        m.getServerTimeDiff(p);
        assertEquals(0, p.value);
        m.initStorage(map("userID", "alice"), p = new P());
        assertNull(p.code);
        m.doBackground(map("c2cUnread", 1), p);
        m.doForeground(p);
        assertNull(p.code);
        m.setOfflinePushToken(map("bussid", "12", "token", "t"), p);
        assertNull(p.code);
        m.setOfflinePushSettings(map("enabled", false, "c2cMsgRemindSound", "file:///s.mp3"), p);
        m.getOfflinePushSettings(p);
        // The settings are compared as parsed JSON, so key order does not matter, and only the two
        // fields set come back.
        assertEquals(JSON.parseObject("{\"c2cMsgRemindSound\":\"file:///s.mp3\",\"enabled\":false}"), p.map());

        // Instances: a conversation's id holds until released as often as handed out.
        m.getConversation(1, "bob", p);
        String id = p.map().getString("instanceId");
        m.retainInstance(id, p);
        m.releaseInstance(id, p);
        LKIMConversation conv = im.get(LKIMConversation.class);
        conv.getUnreadMessageNum(map("instanceId", id), p = new P());
        assertEquals(0, p.value);
        m.releaseInstance(id, p);
        conv.getUnreadMessageNum(map("instanceId", id), p = new P());
        assertEquals("not found instance", p.message);
        m.getConversation(1, "bob", p);
        id = p.map().getString("instanceId");
        // purgeAllInstances drops ids that were never released, and using one afterwards rejects
        // with code -1.
        m.purgeAllInstances(p);
        conv.getUnreadMessageNum(map("instanceId", id), p = new P());
        assertEquals("-1", p.code);

        m.unInit(p);
        // After unInit, isInited reports false.
        m.isInited(p);
        assertEquals(false, p.value);
    }

    @Test
    public void newMessagesReachTheManagerOfAReloadedJs() {
        im.login("alice");
        List<String> heard = new ArrayList<>();
        // Records only event names, so the test can check which events a manager emits.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = new DeviceEventManagerModule.RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                heard.add(eventName);
            }
        };
        // A second manager on its own context, whose getJSModule returns the recording emitter, so
        // everything this manager emits lands in heard.
        LKIMManager reloaded = new LKIMManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            public <T> T getJSModule(Class<T> jsInterface) {
                return jsInterface.cast(emitter);
            }
        });
        // setUserConfig is the only call made on the second manager before the message arrives.
        // The assertion shows its emitter then receives LKIMOnReceiveNewMessage.
        reloaded.setUserConfig(map(), new Cb());
        // bob sends alice a c2c (type 1) text message while the harness is logged in as alice.
        ImServer.actAs("bob", () -> im.get(LKIMConversation.class).sendMessage(map("type", 1, "receiver", "alice",
                "messageWrapper", map("createTime", "t", "message", map("elements", new Object[]{map("elementType", 1, "text", "hi")}))), new P()));
        assertTrue(heard.contains("LKIMOnReceiveNewMessage"));
    }

    @Test
    public void loginLogoutAndAutoLogin() {
        Cb ok = new Cb(), err = new Cb();
        m.init(map("sdkAppId", ImHost.APP_ID), ok);
        m.setUserConfig(map(), ok);
        // Login without a userSig fails through the error callback with code -2.
        m.login(map("identifier", "alice"), ok, err);
        assertEquals(-2, ((JSONObject) err.arg(0)).getIntValue("code"));
        P p = new P();
        // A signature generated for bob is refused for alice, and the success callback is never
        // called, so its args stay null.
        m.generateTestUserSign(map("sdkAppId", 1400000001, "userIdentifier", "bob", "expireTime", 600, "secretKey", "k"), p);
        m.login(map("identifier", "alice", "userSig", p.value), ok = new Cb(), err = new Cb());
        assertEquals("userSig is for another user", ((JSONObject) err.arg(0)).getString("message"));
        assertNull(ok.args);

        // Here a plain userSig string is accepted, and the success callback gets no arguments.
        m.login(map("identifier", "alice", "userSig", "s1"), ok, err = new Cb());
        assertEquals(0, ok.args.length);
        assertEquals("null", ScriptHost.rnEvent("LKUserConnected"));
        m.getLoginUser(p);
        assertEquals("alice", p.value);
        m.logout(ok = new Cb(), err);
        assertNotNull(ok.args);
        m.getLoginUser(p);
        assertNull(p.value);
        // Logging out a second time fails with 7003 because no one is logged in.
        m.logout(ok, err = new Cb());
        assertEquals(7003, ((JSONObject) err.arg(0)).getIntValue("code"));

        // autoLogin restores alice, who logged in earlier in this test. An unknown user rejects
        // with 7003.
        m.autoLogin(map("userID", "alice"), p = new P());
        assertNull(p.code);
        m.getLoginUser(p);
        assertEquals("alice", p.value);
        m.autoLogin(map("userID", "nobody"), p = new P());
        assertEquals("7003", p.code);
    }

    @Test
    public void generateTestUserSignCarriesItsFieldsAndLogsIn() throws Exception {
        P p = new P();
        m.generateTestUserSign(map("sdkAppId", 1400000001, "userIdentifier", "carol", "expireTime", 3600, "secretKey", "key"), p);
        // The signature is Base64 of deflate-compressed JSON. The 4096-byte buffer holds this
        // small document in one inflate call.
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.decode((String) p.value, Base64.NO_WRAP));
        byte[] buf = new byte[4096];
        JSONObject doc = JSON.parseObject(new String(buf, 0, inflater.inflate(buf), StandardCharsets.UTF_8));
        assertEquals("carol", doc.getString("identifier"));
        assertEquals(1400000001L, doc.getLongValue("sdkappid"));
        assertEquals(3600, doc.getIntValue("expire"));
        // sig must be Base64 of HMAC-SHA256, keyed by secretKey, over newline-ended "name:value"
        // lines for identifier, sdkappid, time and expire in that order. time is read back from
        // the document itself.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String content = "identifier:carol\nsdkappid:1400000001\ntime:" + doc.getLongValue("time") + "\nexpire:3600\n";
        assertEquals(Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP),
                doc.getString("sig"));

        Cb ok = new Cb(), err = new Cb();
        m.init(map("sdkAppId", ImHost.APP_ID), ok);
        // Login accepts the generated signature for the identifier it was made for.
        m.login(map("identifier", "carol", "userSig", p.value), ok, err);
        assertNull(err.args);
        m.getLoginUser(p);
        assertEquals("carol", p.value);

        // Without secretKey the call rejects with a message naming secretKey. Without sdkAppId it
        // rejects with code -1 and a message naming sdkAppId.
        m.generateTestUserSign(map("sdkAppId", 1, "userIdentifier", "carol", "expireTime", 1), p = new P());
        assertEquals("secretKey 未设置", p.message);
        m.generateTestUserSign(map("userIdentifier", "carol"), p = new P());
        assertEquals("-1", p.code);
        assertEquals("sdkAppId 未设置", p.message);
    }
}
