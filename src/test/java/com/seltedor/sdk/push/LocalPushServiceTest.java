package com.seltedor.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {
    private Application app;
    private ServiceController<LocalPushService> service;
    private int startId;

    @Before
    public void setUp() {
        ScriptHost.listen();
        app = RuntimeEnvironment.getApplication();
        ScriptHost.startLobby();
        // The service PushConfig started with the app.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(LocalPushService.class.getName(), first.getComponent().getClassName());
        service = Robolectric.buildService(LocalPushService.class, first).create().startCommand(0, ++startId);
    }

    /** Hands what the script's calls started on to the service, as Android does. */
    private void call(String method, JSONObject params) throws Exception {
        LocalPushService.class.getMethod(method, String.class).invoke(null, ScriptHost.luaRequest("cb", params));
        ScriptHost.lines("");
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(started).startCommand(0, ++startId);
        }
    }

    private static JSONObject note(String tag, long delay, long period, String userInfo) {
        JSONObject p = new JSONObject();
        p.put("contentTitle", "T-" + tag);
        p.put("contentText", "text");
        p.put("delayTime", delay);
        p.put("period", period);
        p.put("tag", tag);
        p.put("userInfo", userInfo);
        return p;
    }

    /** The timers run on their own threads in real time: waits up to 2 s for the pushed notifications. */
    private List<Notification> posted(int atLeast) throws InterruptedException {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        List<Notification> pushed = new ArrayList<>();
        for (int i = 0; i < 200 && pushed.size() < atLeast; i++) {
            Thread.sleep(10);
            pushed.clear();
            for (Notification n : nm.getAllNotifications()) {
                if ("shield-local-push".equals(n.getChannelId())) {
                    pushed.add(n);
                }
            }
        }
        return pushed;
    }

    @Test
    public void postsClicksRepeatsAndCleans() throws Exception {
        call("start", null);
        // A click with no userInfo tells the game nothing, but brings the game's activity to the front.
        call("addNotification", note("bare", 50, -1, null));
        List<Notification> shown = posted(1);
        assertEquals(1, shown.size());
        assertEquals("T-bare", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        shown.get(0).contentIntent.send();
        assertNull(ScriptHost.luaAnswer("__DISPATCH_EVENT__"));
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(CocosActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With userInfo, the game hears of the click, each notification's own.
        call("cleanAllNotification", null);
        call("addNotification", note("once", 0, -1, "{\"k\":1}"));
        posted(1);
        call("addNotification", note("twice", 0, -1, "{\"k\":2}"));
        for (Notification n : posted(2)) {
            if ("T-once".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                n.contentIntent.send();
            }
        }
        JSONObject event = ScriptHost.luaAnswer("__DISPATCH_EVENT__");
        assertEquals("ClickLocalNotification", event.getString("eventName"));
        assertEquals("{\"k\":1}", event.getJSONObject("params").getString("userInfo"));
        assertEquals(CocosActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A period repeats it; cleaning its tag drops the timer, and one cleaned before it fires never shows.
        call("cleanAllNotification", null);
        call("addNotification", note("late", 500, -1, null));
        call("cleanNotificationWithKey", JSONObject.parseObject("{tag:'late'}"));
        call("addNotification", note("rep", 0, 40, null));
        assertTrue(posted(3).size() >= 3);
        call("cleanNotificationWithKey", JSONObject.parseObject("{tag:'rep'}"));
        Thread.sleep(600);
        List<Notification> after = posted(0);
        // One may have been on its way while the tag was cleaned; the late one never shows.
        assertTrue(after.size() <= 1);
        for (Notification n : after) {
            assertEquals("T-rep", n.extras.getString(Notification.EXTRA_TITLE));
        }

        call("stop", null);
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Forgets the current activity. */
    private static class NoActivity extends ActivityManager {
        static void drop() {
            mInstance = null;
        }
    }

    @Test
    public void timersEndOnReplaceAndStopAndATapStillOpensTheApp() throws Exception {
        call("start", null);
        // A new task under the same tag replaces the repeating one; a stop ends every timer.
        call("addNotification", note("dup", 0, 40, null));
        posted(1);
        call("addNotification", note("dup", 800, -1, null));
        call("addNotification", note("late", 300, -1, null));
        call("stop", null);
        service.destroy();
        Thread.sleep(100);
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        assertEquals(0, posted(1).size());

        // A tap with no activity left, as after the process was restarted, opens the launcher activity.
        service = Robolectric.buildService(LocalPushService.class).create();
        call("addNotification", note("tap", 0, -1, "{\"k\":4}"));
        Notification tap = posted(1).get(0);
        NoActivity.drop();
        tap.contentIntent.send();
        ScriptHost.lines("");
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
