/*
 * Opens the IM and other React Native apps over the lobby through ReactNativeUtil, which the
 * script calls with requests. Each test checks the answers, the RN events and what happens to the
 * lobby. While a view is shown it is attached to the lobby's decor view, and the lobby switches
 * orientation. For the IM, the lobby also passes its pause, resume and back key on as RN events.
 * Hiding or closing the view restores the landscape orientation set in setUp. The IM exists once
 * per app and is reused across launches. Other apps are kept in InstanceCache under the id they
 * answer with, and the game and the IM exchange messages as Base64-encoded RN events.
 */
package com.seltedor.sdk.rn;

import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static com.seltedor.shield.ScriptHost.rnEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.util.Base64;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.seltedor.contact.IM;
import com.seltedor.contact.utils.bridge.JSBridge;
import com.seltedor.sdk.common.InstanceCache;
import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeUtilTest {
    /**
     * The lobby is replaced partway through the IM test, once the first one has been destroyed.
     */
    private CocosActivity lobby;

    @Before
    public void setUp() {
        ScriptHost.listen();
        lobby = ScriptHost.startLobby();
        // The game has turned the lobby to landscape, the orientation that the IM and RN apps hand back.
        lobby.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * The bundle path is built from the component name, and launchOptions holds the single given
     * option.
     */
    private static JSONObject bundle(String component, String optionKey, Object optionValue) {
        JSONObject options = new JSONObject();
        options.put(optionKey, optionValue);
        JSONObject params = new JSONObject();
        params.put("jsBundleFile", "/sdcard/" + component + ".bundle");
        params.put("jsMainComponentName", component);
        params.put("launchOptions", options);
        return params;
    }

    /**
     * The payloads of RN events are Base64 (NO_WRAP) encodings of JSON.
     */
    private static JSONObject decoded(String payload) {
        return JSON.parseObject(new String(Base64.decode(payload, Base64.NO_WRAP)));
    }

    /**
     * The lobby's private mKeyListener is read by reflection. It is set only while the IM is
     * shown.
     */
    private Object keyListener() throws Exception {
        Field field = Cocos2dxActivity.class.getDeclaredField("mKeyListener");
        field.setAccessible(true);
        return field.get(lobby);
    }

    @Test
    public void imShowsOverTheGameAndTakesItsEventsUntilHidden() throws Exception {
        // Hiding an IM that is not shown only answers.
        ReactNativeUtil.hideIM(luaRequest("onHideIM", null));
        // Hiding before any show still answers the script and leaves no key listener set.
        assertNotNull(luaAnswer("onHideIM"));
        assertNull(keyListener());

        ReactNativeUtil.launchIM(luaRequest("onLaunchIM", bundle("IM", "page", "home")));
        assertNotNull(luaAnswer("onLaunchIM"));
        // One IM for the app: a later launch reuses it, still hidden.
        ReactRootView root = ReactNativeAppIM.launch(null, null, null).getReactRootView();
        assertNull(root.getParent());

        ReactNativeUtil.showIM(luaRequest("onShowIM", bundle("IM", "page", "chat")));
        assertNotNull(luaAnswer("onShowIM"));
        // Showing attaches the IM's root to the lobby window, switches the lobby to portrait, and
        // relaunches the IM with this call's page.
        assertSame(lobby.getWindow().getDecorView(), root.getRootView());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lobby.getRequestedOrientation());
        assertEquals("chat", decoded(rnEvent("LKIMRelaunch")).getString("page"));
        assertNotNull(keyListener());

        ReactNativeUtil.finishMountIM(luaRequest("onMounted", null));
        ReactNativeUtil.queryStatusIM(luaRequest("onStatus", null));
        // After the mount call, the status query reports isInit true.
        assertTrue(luaAnswer("onStatus").getJSONObject("retValue").getBooleanValue("isInit"));

        // While shown, the lobby hands its lifecycle and back key to the IM.
        ScriptHost.listen();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lobby);
        assertEquals("{\"app_state\":\"background\"}", rnEvent("appStateDidChange"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lobby);
        assertEquals("{\"app_state\":\"active\"}", rnEvent("appStateDidChange"));
        // The back press goes to the IM as hardwareBackPress with a "null" payload, and the lobby
        // keeps running.
        lobby.onBackPressed();
        assertEquals("null", rnEvent("hardwareBackPress"));
        assertFalse(lobby.isFinishing());

        // Hiding detaches the root, restores landscape, clears the key listener and stops
        // forwarding lifecycle events, so the pause below raises no event.
        ReactNativeUtil.hideIM(luaRequest("onHideIM", null));
        assertNull(root.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lobby.getRequestedOrientation());
        assertNull(keyListener());
        ScriptHost.listen();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lobby);
        assertNull(rnEvent("appStateDidChange"));

        // Shown again, the IM gets this call's options once.
        ReactNativeUtil.showIM(luaRequest("onShowIM", bundle("IM", "page", "friends")));
        // A second show sends exactly one LKIMRelaunch, and it carries this call's options.
        assertEquals(1, ScriptHost.lines("rn: LKIMRelaunch ").size());
        assertEquals("friends", decoded(rnEvent("LKIMRelaunch")).getString("page"));
        ReactApplicationContext context = ReactNativeAppIM.appIM.mReactDelegate.getReactNativeHost().getReactContext();
        // Destroying the lobby clears the IM context's current activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lobby);
        assertNull(context.getCurrentActivity());
        // The next lobby takes a back press and shows a new IM.
        lobby = ScriptHost.startLobby();
        // The new lobby takes a back press while no IM is shown, then shows the IM attached to its
        // own window.
        lobby.onBackPressed();
        ReactNativeUtil.showIM(luaRequest("onShowIM", bundle("IM", "page", "home")));
        assertSame(lobby.getWindow().getDecorView(), ReactNativeAppIM.appIM.getReactRootView().getRootView());
        ReactNativeUtil.hideIM(luaRequest("onHideIM", null));
        assertNull(ReactNativeAppIM.appIM.getReactRootView().getParent());
    }

    @Test
    public void rnAppsOpenOverTheGameHideShowAndClose() {
        ReactNativeUtil.openApp(luaRequest("onOpenApp", bundle("Shop", "item", 3)));
        // The answer's id is the key under which InstanceCache holds the app.
        long id = luaAnswer("onOpenApp").getJSONObject("retValue").getLongValue("id");
        ReactNativeApp app = (ReactNativeApp) InstanceCache.get(id);
        ReactRootView root = app.getReactRootView();
        assertEquals("Shop", root.getJSModuleName());
        // The app properties hold the id as the string rootViewId, with the launch options merged
        // in, so item is 3.
        assertEquals(String.valueOf(id), root.getAppProperties().getString("rootViewId"));
        assertEquals(3, root.getAppProperties().getInt("item"));
        assertSame(lobby.getWindow().getDecorView(), root.getRootView());
        // While an app is open, the lobby follows the sensor in any orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, lobby.getRequestedOrientation());
        // Each app's React context registers the JSBridge native module.
        assertNotNull(app.mReactDelegate.getReactNativeHost().getReactContext().getNativeModule(JSBridge.class));

        JSONObject byId = new JSONObject();
        byId.put("id", id);
        // Hiding keeps the root attached but sets it to GONE, tells the app it is in the
        // background, and restores landscape.
        ReactNativeUtil.hideApp(luaRequest("onHideApp", byId));
        assertEquals(View.GONE, root.getVisibility());
        assertEquals("{\"app_state\":\"background\"}", rnEvent("appStateDidChange"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lobby.getRequestedOrientation());
        ReactNativeUtil.showApp(luaRequest("onShowApp", byId));
        assertEquals(View.VISIBLE, root.getVisibility());

        // Closing detaches the root, removes the id from InstanceCache and ends the host's React
        // instance.
        ReactNativeUtil.closeApp(luaRequest("onCloseApp", byId));
        assertNotNull(luaAnswer("onCloseApp"));
        assertNull(root.getParent());
        assertNull(InstanceCache.get(id));
        assertFalse(app.mReactNativeHost.hasInstance());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lobby.getRequestedOrientation());

        // A closed (unknown) id is only answered.
        ReactNativeUtil.showApp(luaRequest("onShowUnknown", byId));
        ReactNativeUtil.hideApp(luaRequest("onHideUnknown", byId));
        ReactNativeUtil.closeApp(luaRequest("onCloseUnknown", byId));
        assertNotNull(luaAnswer("onShowUnknown"));
        assertNotNull(luaAnswer("onHideUnknown"));
        assertNotNull(luaAnswer("onCloseUnknown"));
        assertNull(root.getParent());
    }

    @Test
    public void gameAndImExchangeMessages() {
        ReactNativeUtil.launchIM(luaRequest("onLaunchIM", bundle("IM", "page", "home")));
        // launchIM is what sets the static IM context used for game-to-IM events.
        ReactApplicationContext imContext = IM.s_reactApplicationContext;

        // An event raised before the IM has its context is dropped.
        IM.s_reactApplicationContext = null;
        // With no IM context, the event is dropped and nothing is emitted.
        ReactNativeUtil.__GAME_TO_IM__("{\"gameId\":1}");
        assertNull(rnEvent("LKIMGameToIM"));
        IM.s_reactApplicationContext = imContext;

        ReactNativeUtil.__GAME_TO_IM__("{\"gameId\":2}");
        assertEquals(2, decoded(rnEvent("LKIMGameToIM")).getIntValue("gameId"));

        ReactNativeUtil.__IM_TO_GAME__("{\"invite\":\"room-9\"}");
        // The IM's message reaches the script under "__IM_TO_GAME__", with its fields at the top
        // level of the answer.
        assertEquals("room-9", luaAnswer("__IM_TO_GAME__").getString("invite"));

        // The IM's own requests (engineType 5) are answered as LKIMNativeResponse.
        ReactNativeUtil.setIMUnreadMessageNumber("{\"engineType\":5,\"session\":6,\"params\":{\"unreadMessageNumber\":4}}");
        ReactNativeUtil.getIMUnreadMessageNumber("{\"engineType\":5,\"session\":7,\"params\":{}}");
        JSONObject answer = decoded(rnEvent("LKIMNativeResponse"));
        assertEquals(7, answer.getIntValue("session"));
        assertEquals(4, answer.getJSONObject("retValue").getIntValue("imUnreadMessageNumber"));
    }
}
