/*
 * Exercises ActivityManager and the engine activities against the current activity: overlays added
 * above the GL surface, GL-thread runnables, the orientation backup, hiding the navigation bar for
 * a Lua request, CreatorActivity's splash, and WebActivity's X5 page. The last two tests check
 * that back on the lobby finishes it and that back during the splash stops any game from opening.
 * Each test resets ScriptHost's buffer first.
 */
package com.seltedor.shield.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seltedor.sdk.x5.X5WebView;
import com.seltedor.shield.ScriptHost;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    @Before
    public void listen() {
        ScriptHost.listen();
    }

    @Test
    public void viewsGoOverTheGameAndCallsReachTheEngine() throws Exception {
        CocosActivity lobby = ScriptHost.startLobby();
        ActivityManager manager = ActivityManager.getInstance();
        View overlay = new View(lobby);
        // The overlay joins the GL surface view's parent with the surface kept at index 0, so the
        // overlay draws above the game.
        manager.addView(overlay);
        assertTrue(((ViewGroup) overlay.getParent()).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        manager.removeView(overlay);
        assertNull(overlay.getParent());

        boolean[] ran = {false};
        // The runnable has run by the time the call returns, without idling any looper.
        manager.runOnGLThread(() -> ran[0] = true);
        assertTrue(ran[0]);

        manager.backUpOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Reflection reads the private static sOldOrientation on Cocos2dxActivity, the value
        // backUpOrientation is expected to set.
        Field old = Cocos2dxActivity.class.getDeclaredField("sOldOrientation");
        old.setAccessible(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, old.getInt(null));

        // The request both answers the Lua global onHidden and sets the hide-navigation flag on
        // the decor view.
        ActivityManager.hideVirtualButton(ScriptHost.luaRequest("onHidden", null));
        assertNotNull(ScriptHost.luaAnswer("onHidden"));
        assertTrue((lobby.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void creatorHidesItsSplashOnTheUiThread() throws Exception {
        Robolectric.buildActivity(CreatorActivity.class).setup();
        assertNotNull(CreatorActivity.loadingBg.getDrawable());
        // hideSplash is called from a non-UI thread; it only posts the work, so the drawable is
        // still set after join and is cleared once the main looper runs.
        Thread script = new Thread(CreatorActivity::hideSplash);
        script.start();
        script.join();
        assertNotNull(CreatorActivity.loadingBg.getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CreatorActivity.loadingBg.getDrawable());
    }

    @Test
    public void webGameOpensItsUrlInAnX5ViewAndRemovesItWhenDestroyed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("hotUrl", "http://127.0.0.1/game/index.html").putExtra("orientation", "landscape");
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // The orientation extra "landscape" becomes SENSOR_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.get().getRequestedOrientation());
        ViewGroup content = web.get().findViewById(android.R.id.content);
        X5WebView page = (X5WebView) content.getChildAt(content.getChildCount() - 1);
        // The page URL gets "?webViewId=" plus the X5 view's id appended before loading.
        assertEquals("http://127.0.0.1/game/index.html?webViewId=" + page.getId(),
                shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        // Destroying the activity detaches its page from the view tree.
        web.pause().stop().destroy();
        assertNull(page.getParent());
    }

    @Test
    public void aWebGameKeepsItsPageWhenAWebGameOpenedOverItCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("hotUrl", "http://127.0.0.1/game/index.html");
        ActivityController<WebActivity> first = Robolectric.buildActivity(WebActivity.class, intent).setup().pause();
        ViewGroup content = first.get().findViewById(android.R.id.content);
        View page = content.getChildAt(content.getChildCount() - 1);
        // A second WebActivity with the same URL is opened over the paused first one and fully
        // destroyed; the first's page must stay attached.
        Robolectric.buildActivity(WebActivity.class, intent).setup().pause().stop().destroy();
        assertNotNull(page.getParent());
        first.resume().pause().stop().destroy();
    }

    @Test
    public void backLeavesTheLobbyWhileNoImIsShown() {
        CocosActivity lobby = ScriptHost.startLobby();
        // With only the lobby built and nothing added over it, back finishes the activity.
        lobby.onBackPressed();
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNoGame() {
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // The splash was destroyed after back, so idling past its delay must not start any
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
