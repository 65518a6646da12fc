/*
 * Sends push-service callbacks as XGPushBaseReceiver broadcasts to the app's own package and
 * checks which "__DISPATCH_EVENT__" events the game receives for each one. The EXTRA_TYPE of a
 * broadcast picks the handling. A result type becomes a single "<Type>Result" event. A text
 * message or a click also raises an LKIM event for the IM, while other notification actions and
 * showed notifications raise only a result event.
 */
package com.seltedor.sdk.push.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The push service delivers its callbacks as a broadcast to the manifest's MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    @Before
    public void setUp() {
        ScriptHost.listen();
        ScriptHost.startLobby();
    }

    /** Delivers the push, then returns the events the game got for it. */
    private static List<JSONObject> push(String type, Intent extras) {
        // The type is written last, after the caller's extras have been copied in.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtras(extras).putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        // Listening again before each broadcast keeps the returned list to this push's events
        // alone. Without it, the whole-list comparisons would also see events from earlier pushes.
        ScriptHost.listen();
        app.sendBroadcast(intent);
        return ScriptHost.luaAnswers("__DISPATCH_EVENT__");
    }

    private static JSONObject event(String name, JSONObject params) {
        JSONObject event = new JSONObject();
        event.put("eventName", name);
        event.put("params", params);
        return event;
    }

    @Test
    public void resultsReachTheGame() {
        String[] types = {"register", "unregister", "setTag", "deleteTag", "setAccount", "deleteAccount",
                "setAttribute", "deleteAttribute"};
        for (String type : types) {
            // The event name is the type with its first letter raised plus "Result", for example
            // "setTag" becomes "SetTagResult".
            String event = Character.toUpperCase(type.charAt(0)) + type.substring(1) + "Result";
            // A broadcast with only a name and no error code answers result true. One carrying
            // error code 10004 answers result false with the message "errCode = 10004".
            Intent ok = new Intent().putExtra(XGPushBaseReceiver.EXTRA_NAME, "n");
            assertEquals(List.of(event(event, JSON.parseObject("{result:true}"))), push(type, ok));
            Intent failed = new Intent().putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 10004);
            JSONObject error = JSON.parseObject("{result:false,msg:'errCode = 10004'}");
            assertEquals(List.of(event(event, error)), push(type, failed));
        }
    }

    @Test
    public void messagesReachTheGameAndTheIm() {
        Intent message = new Intent().putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Hi")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "body")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"room\":7}")
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 42L)
                .putExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ID, 5);
        // The text event carries only the title, content and customContent. The message id and
        // notification id are left out of it.
        JSONObject text = JSON.parseObject("{title:'Hi',content:'body',customContent:'{\\\"room\\\":7}'}");
        // One text push raises two events with the same params: TextMessage for the game, then
        // LKIMRecvPush.
        assertEquals(List.of(event("TextMessage", text), event("LKIMRecvPush", text)), push("text", message));

        // A click's params also carry msgId, and customContent is passed on as the raw string.
        List<JSONObject> clicked = push("clicked", message);
        JSONObject click = clicked.get(0).getJSONObject("params");
        assertEquals(List.of(event("NotificationClickedResult", click), event("LKIMClickedPush", click)), clicked);
        assertEquals(42L, click.getLongValue("msgId"));
        assertEquals("{\"room\":7}", click.getString("customContent"));

        // Another action on the notification (not a click) is a result only.
        message.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 2);
        List<JSONObject> other = push("clicked", message);
        assertEquals(List.of(event("NotificationClickedResult", other.get(0).getJSONObject("params"))), other);

        // A showed notification raises one event, whose params include notificationId 5 and the
        // content.
        List<JSONObject> shown = push("showed", message);
        JSONObject showed = shown.get(0).getJSONObject("params");
        assertEquals(List.of(event("NotificationShowedResult", showed)), shown);
        assertEquals(5, showed.getIntValue("notificationId"));
        assertEquals("body", showed.getString("content"));
    }
}
