/*
 * Checks what the application's start leaves behind for push under Robolectric: flags and vendor
 * ids in XG's shared preferences, the local push service it starts, and a notification channel.
 * The first half reads what the runner's own launch wrote. The second half changes the reported
 * manufacturer and calls onCreate again, so each later check sees prefs already written by earlier
 * starts.
 */
package com.seltedor.lkjj.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.seltedor.sdk.push.LocalPushService;
import com.seltedor.shield.ShieldApp;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** At start the app hands the manifest's push ids to XG, starts local push, and sets up its brand's channel. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {
    @Test
    public void startConfiguresPush() {
        // Robolectric runs the application's onCreate before the test body, so these prefs already
        // hold what that first start wrote.
        ShieldApp app = (ShieldApp) RuntimeEnvironment.getApplication();
        SharedPreferences xg = app.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
        assertTrue(xg.getBoolean("enableOtherPush", false));
        assertEquals("mipush-id", xg.getString("MiPushAppId", null));
        assertEquals("mipush-key", xg.getString("MiPushAppKey", null));
        assertEquals("mzpush-id", xg.getString("MzPushAppId", null));
        assertEquals("mzpush-key", xg.getString("MzPushAppKey", null));
        // getNextStartedService takes the next recorded service start off the queue, so the local
        // push service must be the first one launched.
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // This host's brand has no vendor channel: nothing beyond the above.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNull(xg.getString("OppoPushAppId", null));
        assertNull(nm.getNotificationChannel("default_im"));

        // The app starting on phones of the vendors' brands.
        ShadowBuild.setManufacturer("Xiaomi");
        // onCreate is called directly with only the manufacturer changed; the prefs persist
        // between calls, so brand ids overwrite values in place.
        app.onCreate();
        assertEquals("1000000003", xg.getString("MiPushAppId", null));
        assertEquals("2000000003", xg.getString("MiPushAppKey", null));
        ShadowBuild.setManufacturer("meizu");
        app.onCreate();
        assertEquals("1000000004", xg.getString("MzPushAppId", null));
        assertEquals("meizu-app-key", xg.getString("MzPushAppKey", null));
        // After a start under a different brand, the earlier brand's id is back to its first
        // value, so each start rewrites the ids rather than keeping the previous brand's.
        assertEquals("mipush-id", xg.getString("MiPushAppId", null));
        ShadowBuild.setManufacturer("OPPO");
        app.onCreate();
        assertEquals("oppo-app-key", xg.getString("OppoPushAppId", null));
        assertEquals("oppo-app-secret", xg.getString("OppoPushAppKey", null));
        // The channel appears only after this brand's start, matching the null check made on the
        // default host.
        assertNotNull(nm.getNotificationChannel("default_im"));
    }
}
