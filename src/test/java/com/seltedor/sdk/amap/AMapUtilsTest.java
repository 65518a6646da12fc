/*
 * Exercises the map location bridges against Robolectric's LocationManager shadow. Tests grant or
 * deny location permissions, start a locate mode by reflection, feed fixes with simulateLocation
 * and read what the engine received. Once-locate must answer only the first fix. Sequential locate
 * answers each fix until stopLocate is called with its managerId. Background locate must hold a
 * notification only while it runs.
 */
package com.seltedor.sdk.amap;

import static com.seltedor.shield.ScriptHost.luaRetValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapUtilsTest {
    private CocosActivity lobby;
    private ShadowLocationManager gps;
    /**
     * Starting clock for fixes, in milliseconds; JUnit makes a new instance per test, so each test
     * starts from this value.
     */
    private long time = 1_000_000;

    @Before
    public void setUp() {
        ScriptHost.listen();
        lobby = ScriptHost.startLobby();
        gps = shadowOf((LocationManager) lobby.getSystemService(Context.LOCATION_SERVICE));
    }

    private static JSONObject call(String fn, JSONObject params) throws Exception {
        // The bridge is looked up by name as a public static method taking the request string; a
        // wrong name fails at run time with NoSuchMethodException.
        AMapUtils.class.getMethod(fn, String.class).invoke(null, ScriptHost.luaRequest(fn, params));
        // A null result means the bridge has not answered yet, as startOnceLocate shows below.
        return luaRetValue(fn);
    }

    private void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Each fix is stamped 60 000 ms after the previous one; for example, a test's first fix
        // carries time 1 060 000.
        time += 60_000;
        location.setTime(time);
        // Elapsed realtime is the same instant in nanoseconds: 1 060 000 ms times 1 000 000.
        location.setElapsedRealtimeNanos(time * 1_000_000);
        gps.simulateLocation(location);
        ScriptHost.lines("");
    }

    private void grant(boolean granted) {
        // Fine and coarse permissions are changed together, so a bridge that checks either one
        // sees the same state.
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
    }

    @Test
    public void registerAppNeedsAnApiKeyAndAreaCheckAnswers() throws Exception {
        // A missing apiKey answers sdkErrCode -100; stopLocate answers the same code for a missing
        // managerId.
        assertEquals(-100, call("registerApp", new JSONObject()).getIntValue("sdkErrCode"));
        JSONObject params = new JSONObject();
        params.put("apiKey", "key1");
        assertTrue(call("registerApp", params).isEmpty());

        params.put("latitude", 31.23);
        params.put("longitude", 121.47);
        // The same params object is reused, so apiKey is still in it next to the coordinates.
        assertTrue(call("isAMapDataAvailable", params).getBooleanValue("isAMapDataAvailable"));
    }

    @Test
    public void onceLocateAnswersWithTheFirstFix() throws Exception {
        grant(true);
        // Nothing is answered when the locate starts; the answer waits for a fix.
        assertNull(call("startOnceLocate", new JSONObject()));
        fix(LocationManager.GPS_PROVIDER, 31.23, 121.47);
        fix(LocationManager.GPS_PROVIDER, 39.9, 116.4);
        List<JSONObject> answers = ScriptHost.luaAnswers("startOnceLocate");
        // Two fixes give exactly one answer, so the second fix was not sent.
        assertEquals(1, answers.size());
        JSONObject location = answers.get(0).getJSONObject("retValue").getJSONObject("didUpdate").getJSONObject("location");
        assertEquals(31.23, location.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.47, location.getDoubleValue("longitude"), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, location.getString("provider"));
    }

    @Test
    public void sequentialLocateSendsEachFixUntilStopped() throws Exception {
        grant(true);
        JSONObject params = new JSONObject();
        params.put("locationMode", 0); // network only
        // The network provider is enabled so that network-only mode has a provider; the GPS-only
        // error case below disables its provider instead.
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        int managerId = call("startSequentialLocate", params).getIntValue("managerId");
        fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47);
        fix(LocationManager.NETWORK_PROVIDER, 31.24, 121.48);
        List<JSONObject> answers = ScriptHost.luaAnswers("startSequentialLocate");
        // Three answers: the start answer carrying managerId, then one for each fix.
        assertEquals(3, answers.size());
        // Index 2 holds the second fix, because index 0 is the start answer.
        JSONObject second = answers.get(2).getJSONObject("retValue");
        assertFalse(second.containsKey("managerId"));
        assertEquals(31.24, second.getJSONObject("didUpdate").getJSONObject("location").getDoubleValue("latitude"), 1e-9);

        assertEquals(-100, call("stopLocate", new JSONObject()).getIntValue("sdkErrCode"));
        params.put("managerId", managerId);
        // stopLocate answers an empty retValue once the managerId matches.
        assertTrue(call("stopLocate", params).isEmpty());
        fix(LocationManager.NETWORK_PROVIDER, 31.25, 121.49);
        // The count stays at three, so the fix sent after stopLocate was not forwarded.
        assertEquals(3, ScriptHost.luaAnswers("startSequentialLocate").size());
    }

    @Test
    public void backgroundLocateShowsItsNotificationWhileItRuns() throws Exception {
        grant(true);
        NotificationManager notifications = (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE);
        JSONObject params = new JSONObject();
        // The managerId from the start answer is kept for the stopLocate call later in this test.
        params.put("managerId", call("startBackgroundLocate", new JSONObject()).getIntValue("managerId"));
        // Exactly one notification is posted while background locate runs.
        assertEquals(1, shadowOf(notifications).size());
        fix(LocationManager.GPS_PROVIDER, 22.54, 114.06);
        assertEquals(22.54, luaRetValue("startBackgroundLocate").getJSONObject("didUpdate").getJSONObject("location")
                .getDoubleValue("latitude"), 1e-9);
        call("stopLocate", params);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noPermissionOrNoProviderAnswersTheError() throws Exception {
        grant(false);
        call("startOnceLocate", new JSONObject());
        // errCode 12 answers a denied permission, and it arrives even for once-locate, which
        // otherwise waits for a fix.
        assertEquals(12, luaRetValue("startOnceLocate").getIntValue("errCode"));

        grant(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject params = new JSONObject();
        params.put("locationMode", 1); // GPS only
        call("startSequentialLocate", params);
        JSONObject error = luaRetValue("startSequentialLocate");
        // errCode 13 and this message answer a mode whose only provider is disabled.
        assertEquals(13, error.getIntValue("errCode"));
        assertEquals("no location provider is enabled", error.getString("errStr"));
    }
}
