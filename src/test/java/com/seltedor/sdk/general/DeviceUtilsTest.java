/*
 * Covers the device bridges that the Lua engine calls: display and memory info, settings, deep
 * links, launching and installing other apps, battery and network pushes, orientation, image
 * compression, screenshots and the clipboard. Each test sends a luaRequest to a static bridge
 * method and checks the retValue the engine got, while Robolectric shadows play the device.
 * Started intents are popped with started(), broadcasts go through the application, and lifecycle
 * changes go through an ActivityController. The listener tests also check that pushes pause while
 * the activity is stopped, resume after it comes back, and stop after removal.
 */
package com.seltedor.sdk.general;

import static com.seltedor.shield.ScriptHost.luaRetValue;
import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaAnswers;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only listening is shared setup; each test starts the lobby itself, through ScriptHost or
        // through an ActivityController when it needs lifecycle control.
        ScriptHost.listen();
    }

    /**
     * Builds both requests and expected answers; assertEquals works on them because a fastjson
     * JSONObject compares its underlying map.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private Intent started() {
        // Pops the next started activity intent, so each launch is seen once and a call with no
        // new launch gets null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void displayDeviceAndSettings() {
        CocosActivity lobby = ScriptHost.startLobby();
        AndroidExclusiveUtils.getDisplayCutout(luaRequest("cutout", null));
        assertEquals(4, luaRetValue("cutout").size());
        // There is no cutout on this screen, so top plus bottom is exactly 0.
        assertEquals(0, luaRetValue("cutout").getDoubleValue("top") + luaRetValue("cutout").getDoubleValue("bottom"), 0);
        AndroidExclusiveUtils.isSpecialScreen(luaRequest("special", null));
        assertFalse(luaRetValue("special").getBooleanValue("isSpecial"));
        AndroidExclusiveUtils.fetchDeviceInfo(luaRequest("device", null));
        assertEquals(Build.MODEL, luaRetValue("device").getString("model"));
        assertEquals(35, luaRetValue("device").getIntValue("sdkVersion"));

        // The host answers no per-process memory (Robolectric's ActivityManager service gives null
        // where a device fills one entry per pid), so its process list here names another process.
        android.app.ActivityManager am = lobby.getSystemService(android.app.ActivityManager.class);
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // 1 << 30 is 1 GiB available and 4 << 30 is 4 GiB total; the values differ, so a swap of
        // the two fields would be caught.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        android.app.ActivityManager.RunningAppProcessInfo other = new android.app.ActivityManager.RunningAppProcessInfo();
        other.processName = "com.example.other";
        shadowOf(am).setProcesses(Collections.singletonList(other));
        AndroidExclusiveUtils.fetchRAMInfo(luaRequest("ram", null));
        assertEquals(1L << 30, luaRetValue("ram").getLongValue("available"));
        // memoryInfo.totalMem is one key that contains a dot, read as it stands, not a nested
        // path.
        assertEquals(4L << 30, luaRetValue("ram").getLongValue("memoryInfo.totalMem"));
        // The expected value comes from the test JVM's own Runtime, so it is computed rather than
        // fixed.
        assertEquals(Runtime.getRuntime().maxMemory(), luaRetValue("ram").getLongValue("maxMemory"));

        AndroidExclusiveUtils.openSettings(luaRequest("settings", params("type", "action_wifi_settings")));
        // The lowercase type names the matching Settings action constant.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
        // An unknown type is used as the action itself.
        AndroidExclusiveUtils.openSettings(luaRequest("settings", params("type", "com.example.SETUP")));
        assertEquals("com.example.SETUP", started().getAction());
        // Each openSettings call answers once, so two calls give two answers.
        assertEquals(2, luaAnswers("settings").size());
    }

    private CocosActivity open(Intent intent) {
        // Each link opens a new CocosActivity through a full setup, as a launch from outside
        // would.
        return Robolectric.buildActivity(CocosActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinksReachTheListener() {
        ScriptHost.startLobby();
        AppContactUtils.addListener(luaRequest("link", null));
        // The BROWSABLE category makes this link type 2; the same kind of link without it below is
        // type 1.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("lkjj://room?id=7"));
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        open(browser);
        assertEquals(params("type", 2, "url", "lkjj://room?id=7"), luaRetValue("link"));
        AppContactUtils.getUri(luaRequest("uri", null));
        // getUri returns the stored link after the fact, in the same shape the listener got.
        assertEquals(params("type", 2, "url", "lkjj://room?id=7"), luaRetValue("uri"));

        open(new Intent(Intent.ACTION_VIEW, Uri.parse("lkjj://room?id=8")));
        assertEquals(params("type", 1, "url", "lkjj://room?id=8"), luaRetValue("link"));
        open(new Intent(Intent.ACTION_MAIN).putExtra("extra", "from-app"));
        // A plain MAIN launch with an extra reports that extra instead of a url.
        assertEquals(params("type", 1, "extra", "from-app"), luaRetValue("link"));

        // Counting answers before removeListener lets the test check that the later link adds
        // none.
        int count = luaAnswers("link").size();
        AppContactUtils.removeListener(luaRequest("unlink", null));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("lkjj://room?id=9")));
        assertEquals(count, luaAnswers("link").size());
    }

    @Test
    public void otherApps() throws Exception {
        ScriptHost.startLobby();
        AppContactUtils.launchApp(luaRequest("launch", params("packageName", app.getPackageName(), "extra", "hi")));
        // The app's own package is installed under Robolectric, so its launch succeeds and the
        // extra rides on the started intent.
        assertEquals(true, luaRetValue("launch").get("result"));
        assertEquals("hi", started().getStringExtra("extra"));
        AppContactUtils.launchApp(luaRequest("launch", params("packageName", "com.example.absent")));
        assertEquals(false, luaRetValue("launch").get("result"));

        AppContactUtils.launchAppWithScheme(luaRequest("scheme", params("scheme", "other://open")));
        Intent view = started();
        assertEquals(Uri.parse("other://open"), view.getData());
        // Only the NEW_TASK bit is checked, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // queryApp takes a package name under the scheme key and answers whether that package is
        // installed.
        AppContactUtils.queryApp(luaRequest("query", params("scheme", app.getPackageName())));
        assertEquals(true, luaRetValue("query").get("isInstalled"));
        AppContactUtils.queryApp(luaRequest("query", params("scheme", "com.example.absent")));
        assertEquals(false, luaRetValue("query").get("isInstalled"));

        File apk = new File(app.getFilesDir(), "update.apk");
        // The APK file is never created, yet the answer is ok, so the intent is built from the
        // path alone.
        AppContactUtils.installPackage(luaRequest("install", params("fileUrl", apk.getPath())));
        assertEquals("ok", luaRetValue("install").getString("result"));
        Intent install = started();
        // A file under getFilesDir maps to a content URI with the fileprovider authority and the
        // files/ path, here files/update.apk.
        assertEquals(Uri.parse("content://com.seltedor.lkjj.fileprovider/files/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        AppContactUtils.installPackage(luaRequest("install", null));
        // A request with null params answers an error object instead of throwing.
        assertEquals(params("result", "error", "error", "fileUrl is null"), luaRetValue("install"));

        AppContactUtils.hasInstallUnKnownApkPermission(luaRequest("unknown", null));
        assertEquals(0, luaRetValue("unknown").getIntValue("result"));
    }

    private static Intent battery(int level) {
        // level out of scale 100 gives the percentage directly; status 2 is
        // BatteryManager.BATTERY_STATUS_CHARGING and comes back as state.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("status", 2);
    }

    @Test
    public void batteryPushesAlsoAfterComingBack() {
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        BatteryStatusUtils.addListener(luaRequest("battery", null));
        // Sticky broadcasts are used so a receiver registered later still gets the last value.
        app.sendStickyBroadcast(battery(45));
        assertEquals(45, luaRetValue("battery").getIntValue("level"));
        assertEquals(2, luaRetValue("battery").getIntValue("state"));

        lobby.pause().stop();
        app.sendStickyBroadcast(battery(50));
        // While the activity is stopped, the 50% broadcast is not pushed, so the last answer still
        // says 45.
        assertEquals(45, luaRetValue("battery").getIntValue("level"));
        lobby.restart().resume();
        app.sendStickyBroadcast(battery(60));
        // After restart and resume the listener is active again, and 60 arrives.
        assertEquals(60, luaRetValue("battery").getIntValue("level"));

        BatteryStatusUtils.removeListener(luaRequest("unbattery", null));
        app.sendStickyBroadcast(battery(70));
        assertEquals(60, luaRetValue("battery").getIntValue("level"));
        BatteryStatusUtils.getState(luaRequest("state", null));
        // getState reads the current sticky broadcast, 70 out of scale 100, and answers a
        // fraction: 70 / 100 = 0.7.
        assertEquals(0.7, luaRetValue("state").getDoubleValue("level"), 0.001);
        lobby.pause().stop().destroy();
    }

    private static Intent connectivity(int type, NetworkInfo.State state) {
        // ShadowNetworkInfo builds a NetworkInfo with the chosen type and state, which is then
        // attached as the EXTRA_NETWORK_INFO extra.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void networkPushesChangesExceptInBackground() {
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        NetworkChangeUtils.addObserver(luaRequest("net", null));
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi is reported as status 2.
        assertEquals(params("type", "netChanged", "status", 2), luaRetValue("net"));

        lobby.pause().stop();
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        // While stopped, the mobile change is not pushed, so status stays at Wi-Fi's 2.
        assertEquals(2, luaRetValue("net").getIntValue("status"));
        lobby.restart().resume();
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        // A disconnected mobile network gives status 0.
        assertEquals(0, luaRetValue("net").getIntValue("status"));

        NetworkChangeUtils.removeObserver(luaRequest("unnet", null));
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        // After removeObserver the Wi-Fi broadcast is ignored, and the last answer stays at 0.
        assertEquals(0, luaRetValue("net").getIntValue("status"));
        // getCurrentStatus reads the ConnectivityManager rather than the last broadcast; with no
        // active network it answers 0.
        shadowOf(lobby.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetworkChangeUtils.getCurrentStatus(luaRequest("status", null));
        assertEquals(0, luaRetValue("status").getIntValue("status"));
        lobby.pause().stop().destroy();
    }

    private static void rotate(ActivityController<CocosActivity> lobby, String qualifier, String fn) {
        // No answer may exist before the configuration change, because orientation answers wait
        // for the rotation.
        assertNull(luaAnswer(fn));
        // A qualifier starting with + changes only the orientation; configurationChange then
        // delivers it to the activity.
        RuntimeEnvironment.setQualifiers(qualifier);
        lobby.configurationChange();
    }

    @Test
    public void orientationAnswersAfterTheChange() {
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        OrientationUtils.changeOrientation(luaRequest("land", params("orientation", "landscape")));
        // landscape requests sensor landscape rather than a fixed landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lobby.get().getRequestedOrientation());
        rotate(lobby, "+land", "land");
        assertEquals(new JSONObject(), luaRetValue("land"));

        OrientationUtils.changeOrientation(luaRequest("port", params("orientation", "portrait")));
        rotate(lobby, "+port", "port");
        OrientationUtils.recoverOrientation(luaRequest("recover", null));
        // After recoverOrientation the requested orientation is sensor landscape again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lobby.get().getRequestedOrientation());
        rotate(lobby, "+land", "recover");
        assertEquals(new JSONObject(), luaRetValue("recover"));
        // Already landscape: nothing rotates, and the answer comes at once.
        OrientationUtils.changeOrientation(luaRequest("same", params("orientation", "landscape")));
        assertEquals(new JSONObject(), luaRetValue("same"));
        RuntimeEnvironment.setQualifiers("+port");
    }

    @Test
    public void compressedImageFitsEachLimit() {
        Bitmap noise = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // Seed 7 makes the noise the same on every run, so the sizes below are repeatable.
        Random random = new Random(7);
        for (int i = 0; i < 48 * 48; i++) {
            // OR-ing 0xFF000000 forces full alpha on each random colour; random pixels keep the
            // image hard to compress.
            noise.setPixel(i % 48, i / 48, random.nextInt() | 0xFF000000);
        }
        // Asking for 1 byte gives the smallest size the compressor reaches, which serves as the
        // floor for the limits.
        int least = AndroidExclusiveUtils.compressByQuality(noise, 1, false).length;
        // Limits run from least + 1 in steps of 37 while below four times least; with least 1000
        // they are 1001, 1038, and so on up to 3998.
        for (long limit = least + 1; limit < least * 4; limit += 37) {
            // The limit is the failure message, so a failing size shows which limit broke.
            assertTrue(limit + "", AndroidExclusiveUtils.compressByQuality(noise, limit, false).length <= limit);
        }
    }

    @Test
    public void screenshotAndClipboard() throws Exception {
        CocosActivity lobby = ScriptHost.startLobby();
        File shot = new File(app.getFilesDir(), "shot.jpg");
        // fileName is a full path under getFilesDir, and quality 80 is passed with it.
        CaptureScreenUtils.captureScreen(luaRequest("capture", params("fileName", shot.getPath(), "quality", 80)));
        assertEquals(params("result", true, "msg", ""), luaRetValue("capture"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(shot)) {
            assertEquals(3, in.read(head));
        }
        // FF D8 FF is the JPEG start-of-image marker followed by the next marker's first byte, so
        // the file was written as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);

        lobby.getSystemService(ClipboardManager.class).clearPrimaryClip();
        ClipboardUtils.readFromClipboard(luaRequest("read", null));
        // An empty clipboard answers an empty object.
        assertEquals(new JSONObject(), luaRetValue("read"));
        ClipboardUtils.writeToClipboard(luaRequest("write", params("type", "text", "text", "hello")));
        ClipboardUtils.readFromClipboard(luaRequest("read", null));
        assertEquals(params("type", "text", "text", "hello"), luaRetValue("read"));
        ClipboardUtils.writeToClipboard(luaRequest("write", params("type", "URL", "url", "https://example.com/a")));
        ClipboardUtils.readFromClipboard(luaRequest("read", null));
        // The type was written as URL but comes back as url.
        assertEquals(params("type", "url", "url", "https://example.com/a"), luaRetValue("read"));
    }
}
