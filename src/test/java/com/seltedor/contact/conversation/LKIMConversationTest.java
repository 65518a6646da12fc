/*
 * Robolectric tests that drive the conversation and manager modules as JS would, against the IM
 * server that ImHost resets. Helpers build text messages, address them to a peer, where ids
 * starting with "g" are groups, and gather results through ImHost's recording promise. The tests
 * cover sending and reading back element kinds and push settings, paging, read receipts and update
 * listeners, revoking, drafts, local saving and import, online messages, groups, and errors before
 * login, after logout or for unknown ids. Many steps reuse one promise, p, so each assertion reads
 * whatever the most recent call stored.
 */
package com.seltedor.contact.conversation;

import static com.seltedor.contact.ImHost.event;
import static com.seltedor.contact.ImHost.events;
import static com.seltedor.contact.ImHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyMap;
import com.seltedor.contact.ImHost;
import com.seltedor.contact.ImHost.P;
import com.seltedor.contact.manager.LKIMManager;
import com.seltedor.contact.message.LKIMMessage;
import com.seltedor.shield.ScriptHost;
import com.tencent.imsdk.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Application that ImHost hands to the modules.
 */
@RunWith(RobolectricTestRunner.class)
public class LKIMConversationTest {
    private ImHost im;
    private LKIMConversation conv;
    private LKIMManager m;

    /**
     * A new ImHost for each test resets the IM server and rebuilds the modules, so server state
     * never carries from one test to the next.
     */
    @Before
    public void setUp() {
        im = new ImHost();
        conv = im.get(LKIMConversation.class);
        m = im.get(LKIMManager.class);
    }

    /**
     * Builds a one-element message; elementType 1 carries text, which textOf reads back from the
     * "text" key.
     */
    private static JavaOnlyMap text(String t) {
        return map("elements", new Object[]{map("elementType", 1, "text", t)});
    }

    private static JavaOnlyMap to(String peer, Object... kv) {
        JavaOnlyMap a = map(kv);
        // Sets type 2 for ids starting with "g" and 1 otherwise, so "g1" becomes a group
        // conversation and "bob" a one-to-one chat.
        a.putInt("type", peer.startsWith("g") ? 2 : 1);
        a.putString("receiver", peer);
        return a;
    }

    private P send(String peer, JavaOnlyMap message) {
        P p = new P();
        // createTime is echoed by the send-callback event, which the first test checks as "t1".
        conv.sendMessage(to(peer, "messageWrapper", map("message", message, "createTime", "t1")), p);
        return p;
    }

    private JSONArray history(String peer, Object... kv) {
        P p = new P();
        JavaOnlyMap a = to(peer, kv);
        // Defaults to 10 messages unless the caller passes count. Pages come newest first.
        if (!a.hasKey("count")) {
            a.putInt("count", 10);
        }
        conv.getMessage(a, p);
        return p.list();
    }

    /**
     * Reads the text of the first element only; a message without elements throws here.
     */
    private static String textOf(Object msg) {
        return ((JSONObject) msg).getJSONArray("elements").getJSONObject(0).getString("text");
    }

    @Test
    public void sendThenReadAsTheReceiver() {
        im.login("alice");
        JSONObject sent = send("bob", map("priority", 0, "customStr", "cs",
                "offlinePushSettings", map("descr", "d", "androidSettings", map("sound", "file:///n.mp3", "notifyMode", 1)),
                "elements", new Object[]{map("elementType", 1, "text", "hi"), map("elementType", 4, "data", "AQID"),
                        map("elementType", 7, "index", 3), map("elementType", 8, "desc", "here", "latitude", 30)})).map();
        // A successfully sent message reports status 2, and isSelf is true from the sender's side.
        assertEquals(2, sent.getIntValue("status"));
        assertTrue(sent.getBooleanValue("isSelf"));
        assertEquals("t1", event("LKIMSendMessageToNativeCallbackEvent").getString("createTime"));

        // Logging in again on the same host switches the current user, while the server keeps
        // alice's message for bob.
        im.login("bob");
        P p = new P();
        m.getConversationList(p);
        assertEquals(1, p.list().size());
        assertEquals("alice", p.list().getJSONObject(0).getString("receiver"));
        assertEquals(1, p.list().getJSONObject(0).getIntValue("unreadMessageNumber"));
        JSONObject got = history("alice").getJSONObject(0);
        assertEquals("alice", got.getString("sender"));
        assertFalse(got.getBooleanValue("isSelf"));
        JSONArray e = got.getJSONArray("elements");
        assertEquals("hi", e.getJSONObject(0).getString("text"));
        assertEquals("AQID", e.getJSONObject(1).getString("data"));
        assertEquals(3, e.getJSONObject(2).getIntValue("index"));
        assertEquals(30, e.getJSONObject(3).getIntValue("latitude"));
        // Codes read back as sent.
        assertEquals(0, got.getIntValue("priority"));
        assertEquals("cs", got.getString("customStr"));
        assertEquals(1, got.getJSONObject("offlinePushSettings").getJSONObject("androidSettings").getIntValue("notifyMode"));

        // actAs runs the send as alice while bob stays logged in, so bob receives the message live
        // through LKIMOnReceiveNewMessage.
        ImServer.actAs("alice", () -> send("bob", text("live")));
        assertEquals("live", textOf(events("LKIMOnReceiveNewMessage").get(0)));
    }

    @Test
    public void pushSettingsWithoutSoundReadBack() {
        im.login("alice");
        JSONObject sent = send("bob", map("offlinePushSettings", map("androidSettings", map("title", "t")),
                "elements", new Object[]{map("elementType", 1, "text", "hi")})).map();
        // A title alone must round-trip when no sound is set.
        assertEquals("t", sent.getJSONObject("offlinePushSettings").getJSONObject("androidSettings").getString("title"));
    }

    @Test
    public void pagingReadMarksReceiptsRevokeAndDrafts() {
        im.login("alice");
        send("bob", text("m1"));
        send("bob", text("m2"));
        // m3's id is kept for alice's later revoke.
        String m3 = send("bob", text("m3")).map().getString("instanceId");
        final P p = new P();
        conv.getLastMsg(to("bob"), p);
        assertEquals("m3", textOf(p.value));
        // Pages are newest first: with count 2 the page is m3 then m2, so index 1 is m2.
        JSONArray page = history("bob", "count", 2);
        assertEquals("m2", textOf(page.get(1)));
        String m2 = page.getJSONObject(1).getString("instanceId");
        // Passing m2's id as lastMsgInstanceId continues below it, which leaves only m1.
        page = history("bob", "lastMsgInstanceId", m2);
        assertEquals(1, page.size());
        assertEquals("m1", textOf(page.get(0)));
        // Nothing is older than m1, so the local page is empty.
        conv.getLocalMessage(to("bob", "count", 5, "lastMsgInstanceId", page.getJSONObject(0).getString("instanceId")), p);
        assertEquals(0, p.list().size());

        // p also serves as the update listener; updates show up as LK_IM_MESSAGE_UPDATE events.
        m.addMessageUpdateListener(p);
        ImServer.actAs("bob", () -> {
            // Index 1 of bob's history is his copy of m2. Marking it read leaves m3 unread, so the
            // unread count is 1.
            String bobM2 = history("alice").getJSONObject(1).getString("instanceId");
            conv.setReadMessage(to("alice", "messageInstanceId", bobM2), p);
            conv.getUnreadMessageNum(to("alice"), p);
        });
        assertEquals(1, p.value);
        assertEquals("bob", events("LKIMUserRecvReceipt").getJSONObject(0).getJSONObject("conversation").getString("receiver"));
        assertTrue(events("LK_IM_MESSAGE_UPDATE").getJSONObject(1).getBooleanValue("isPeerReaded"));
        m.removeMessageUpdateListener(p);
        ImServer.actAs("bob", () -> conv.setReadMessage(to("alice"), p));
        // With the listener removed, the second setReadMessage must add no further update line, so
        // the count stays at 1.
        assertEquals(1, ScriptHost.lines("rn: LK_IM_MESSAGE_UPDATE ").size());

        im.login("bob");
        String bobM3 = history("alice").getJSONObject(0).getString("instanceId");
        P no = new P();
        conv.revokeMessage(to("alice", "msgInstanceId", bobM3), no);
        // Bob, who received m3, cannot revoke it; the SDK rejects with code 7013.
        assertEquals("7013", no.code);
        // Alice, the sender, revokes m3. Bob gets the revoke event, and his copy then reads status
        // 6.
        ImServer.actAs("alice", () -> conv.revokeMessage(to("bob", "msgInstanceId", m3), p));
        JSONObject revoked = event("LKIMUserMessageRevoked");
        assertTrue(revoked.getBooleanValue("isFromRevokeNotify"));
        assertEquals("alice", revoked.getString("conversationId"));
        assertEquals(6, history("alice").getJSONObject(0).getIntValue("status"));

        // setDraft with a draft stores it. Calling it again without one clears it, so hasDraft
        // turns false.
        conv.setDraft(to("alice", "draft", map("userDefineData", "AQID", "elements", new Object[]{map("elementType", 1, "text", "dr")})), p);
        conv.hasDraft(to("alice"), p);
        assertEquals(true, p.value);
        conv.getDraft(to("alice"), p);
        assertEquals("AQID", p.map().getString("userDefineData"));
        assertEquals("dr", textOf(p.value));
        conv.setDraft(to("alice"), p);
        conv.hasDraft(to("alice"), p);
        assertEquals(false, p.value);
    }

    @Test
    public void conversationsLocalStoreAndErrors() {
        P p = new P();
        // Before login the conversation cannot be found, so sending rejects with the
        // not-found-instance message.
        assertEquals("not found instance", send("bob", text("x")).message);
        im.login("alice");
        send("bob", text("x"));
        send("carol", text("y"));
        m.getConversation(1, "bob", p);
        assertEquals("alice", p.map().getString("selfIdentifier"));
        String bobConv = p.map().getString("instanceId");
        m.getConversationList(p);
        // The list is ordered with the most recently active chat first; carol's was sent to last.
        assertEquals("carol", p.list().getJSONObject(0).getString("receiver"));
        m.deleteConversation(map("type", 1, "conversationId", "carol"), p);
        assertEquals(true, p.value);
        m.getConversationList(p);
        assertEquals(1, p.list().size());
        // Deleting a conversation keeps its local messages, so carol's history still holds one.
        assertEquals(1, history("carol").size());

        JSONObject x = history("bob").getJSONObject(0);
        LKIMMessage msg = im.get(LKIMMessage.class);
        msg.copy(map("fromInstanceId", x.getString("instanceId")), p);
        // A copy saved into carol's chat as sent by carol and unread counts once in carol's unread
        // number.
        conv.saveMessage(to("carol", "messageInstanceId", p.map().getString("instanceId"), "sender", "carol", "isReaded", false), p);
        conv.getUnreadMessageNum(to("carol"), p);
        assertEquals(1, p.value);
        msg.copy(map("fromInstanceId", x.getString("instanceId")), p);
        // "none" is no known instance. The call resolves 0, and the valid copy lands in dave's
        // chat with status 5.
        conv.importMsg(to("dave", "messageInstanceIds", new Object[]{p.map().getString("instanceId"), "none"}), p);
        assertEquals(0, p.value);
        assertEquals(5, history("dave").getJSONObject(0).getIntValue("status"));
        // Messages are found again by their locator ids inside bob's conversation instance.
        conv.findMessages(map("instanceId", bobConv, "locatorInstanceIds",
                new Object[]{x.getJSONObject("messageLocator").getString("instanceId")}), p);
        assertEquals("x", textOf(p.list().get(0)));

        // An online message resolves as sent with status 2 but is not stored, so bob's history
        // still holds one message.
        conv.sendOnlineMessage(to("bob", "message", text("ping")), p);
        assertEquals(2, p.map().getIntValue("status"));
        assertEquals(1, history("bob").size());
        ImServer.joinGroup("g1", "Team", "alice");
        ImServer.joinGroup("g1", "Team", "bob");
        send("g1", text("all"));
        // Alice's group message stays in g1: bob's chat with alice still holds only the earlier
        // "x".
        ImServer.actAs("bob", () -> assertEquals(1, history("alice").size()));
        ImServer.actAs("bob", () -> conv.getLastMsg(to("g1"), p));
        assertEquals("all", textOf(p.value));
        // The last group message's conversation carries the name that joinGroup gave the group.
        assertEquals("Team", p.map().getJSONObject("conversation").getString("groupName"));

        conv.deleteLocalMessage(to("carol"), p);
        assertEquals(0, history("carol").size());
        // Unlike deleteConversation, this call also removes the local messages, so bob's history
        // empties.
        m.deleteConversationAndLocalMsgs(map("type", 1, "conversationId", "bob"), p);
        assertEquals(true, p.value);
        assertEquals(0, history("bob").size());

        // After logout, lookups resolve null. A send on the old instance rejects with "not logged
        // in" but still returns the message, with status 3, in the rejection's extra map.
        m.logout(new ImHost.Cb(), new ImHost.Cb());
        m.getConversation(1, "bob", p);
        assertNull(p.value);
        conv.sendMessage(map("instanceId", bobConv, "messageWrapper", map("message", text("late"), "createTime", "t2")), p);
        assertEquals("not logged in", p.message);
        assertEquals(3, p.map().getJSONObject("timMessage").getIntValue("status"));
        P none = new P();
        conv.getLastMsg(map("instanceId", "nope"), none);
        // An unknown instance id rejects with code "-1".
        assertEquals("-1", none.code);
        assertEquals("not found instance", none.message);
    }
}
