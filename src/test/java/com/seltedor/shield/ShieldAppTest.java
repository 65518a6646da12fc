/*
 * Checks ShieldApp's engine switching: enterGame launches an engine's activity from a JSON
 * description, restarts it in place when the same engine already runs, and enterLobby returns to
 * CocosActivity while stopping the current VM. It also checks which engines start nothing, and how
 * going to the background and coming back affects the timer and network listeners. Every test
 * first resets ScriptHost's buffer, then reads the native lines printed since.
 */
package com.seltedor.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.seltedor.sdk.general.NetworkChangeUtils;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.CreatorActivity;
import com.seltedor.shield.activity.WebActivity;
import com.seltedor.shield.helper.BridgeHelper;
import com.seltedor.shield.helper.TimerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShieldAppTest {
    @Before
    public void listen() {
        ScriptHost.listen();
    }

    /**
     * Joins the six launch extras with '|'; a missing string extra would print as null, so
     * expectations such as "games/g8||||creator|true" mean ShieldApp writes empty strings for
     * absent fields, while jit64 only falls back to true when it was never put.
     */
    private static String extras(Intent intent) {
        return intent.getStringExtra("dir") + "|"
                + intent.getStringExtra("orientation") + "|" + intent.getStringExtra("key") + "|"
                + intent.getStringExtra("secret") + "|" + intent.getStringExtra("engine") + "|"
                + intent.getBooleanExtra("jit64", true);
    }

    @Test
    public void enterGameSwitchesEnginesRestartsInPlaceAndEnterLobbyComesBack() {
        // The lobby is opened from a VIEW intent with a deep link, so the test can follow that
        // link's data into each engine's intent.
        Uri link = Uri.parse("lkjj://join?room=5");
        ActivityController<CocosActivity> lobby =
                Robolectric.buildActivity(CocosActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        ShieldService.registerLua("onLobbyMessage");
        ShieldApp.enterGame("{\"id\":\"g7\",\"engine\":\"creator\",\"dir\":\"games/g7\",\"orientation\":\"landscape\","
                + "\"key\":\"k\",\"secret\":\"s\",\"jit64\":false}");
        // The Lua VM flag and the registered Lua handler are cleared as soon as enterGame runs,
        // before any new activity exists.
        assertFalse(BridgeHelper.getInstance().isLuaVMRuning());
        assertEquals("", ShieldService.getInstance().mLuaHandler);
        assertEquals(Arrays.asList("g7"), ScriptHost.lines("shield: setGameRunID "));
        Intent game = shadowOf(lobby.get()).getNextStartedActivity();
        assertEquals(CreatorActivity.class.getName(), game.getComponent().getClassName());
        // Each JSON field maps to its own extra; jit64 false is carried through rather than left
        // at the default.
        assertEquals("games/g7|landscape|k|s|creator|false", extras(game));
        assertEquals(link, game.getData());

        // The new engine's activity resumes after the lobby paused: the lobby is finished.
        lobby.pause();
        // The lobby only finishes once the new engine's activity resumes after the lobby paused,
        // so pause has to come before this setup.
        CreatorActivity creator = Robolectric.buildActivity(CreatorActivity.class, game).setup().get();
        assertTrue(lobby.get().isFinishing());
        assertFalse(BridgeHelper.getInstance().isLuaVMRuning());

        // Creator is already the current engine, so no new activity is expected; instead the
        // current intent is rewritten and the game restarts in place, which prints a second
        // onJSVMRuningNative (the first came from the setup above).
        ShieldApp.enterGame("{\"engine\":\"creator\",\"dir\":\"games/g8\"}");
        assertNull(shadowOf(creator).getNextStartedActivity());
        assertEquals("games/g8||||creator|true", extras(creator.getIntent()));
        assertEquals(link, creator.getIntent().getData());
        assertEquals(2, ScriptHost.lines("shield: onJSVMRuningNative").size());

        ShieldService.registerJS("onGameMessage");
        // enterLobby mirrors enterGame: the JS VM flag and the JS handler registered just before
        // are cleared at once.
        ShieldApp.enterLobby();
        assertFalse(BridgeHelper.getInstance().isJSVMRuning());
        assertEquals("", ShieldService.getInstance().mJSHandler);
        Intent back = shadowOf(creator).getNextStartedActivity();
        assertEquals(CocosActivity.class.getName(), back.getComponent().getClassName());
        // The lobby intent has an empty dir, key and secret, portrait orientation and the engine
        // string cocos2dx3.17.1.
        assertEquals("|portrait|||cocos2dx3.17.1|true", extras(back));
        assertEquals(link, back.getData());
        // The deep link moves to the lobby intent and is taken off the creator's intent.
        assertNull(creator.getIntent().getData());
    }

    /**
     * "unity" is an unknown engine and a web game without hotUrl has nowhere to go; neither starts
     * an activity, but each of the three ids still prints setGameRunID, in call order.
     */
    @Test
    public void unknownEngineOrWebWithoutUrlLaunchesNothingButSetsTheRunId() {
        CocosActivity lobby = ScriptHost.startLobby();
        ShieldApp.enterGame("{\"id\":\"u1\",\"engine\":\"unity\"}");
        ShieldApp.enterGame("{\"id\":\"w1\",\"engine\":\"web\"}");
        assertNull(shadowOf(lobby).getNextStartedActivity());
        ShieldApp.enterGame("{\"id\":\"w2\",\"engine\":\"web\",\"hotUrl\":\"http://127.0.0.1/w2.html\"}");
        Intent web = shadowOf(lobby).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/w2.html", web.getStringExtra("hotUrl"));
        assertEquals(Arrays.asList("u1", "w1", "w2"), ScriptHost.lines("shield: setGameRunID "));
    }

    @Test
    public void backgroundPausesTheTimerAndListenersAndTheNextStartResumesThem() throws Exception {
        ShieldApp app = (ShieldApp) RuntimeEnvironment.getApplication();
        ShadowLooper gl = shadowOf(Looper.getMainLooper());
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        // Registers a network observer whose answers go to the Lua global onNet.
        NetworkChangeUtils.addObserver(ScriptHost.luaRequest("onNet", null));
        // Stopping before starting leaves exactly one running timer whatever earlier tests left
        // behind.
        TimerHelper.stopTimer();
        TimerHelper.startTimer();

        // Stopping the only activity puts the app in the background, which sets mRunFromBack.
        lobby.pause().stop();
        assertTrue(app.mRunFromBack);
        // Waits so any tick from before the pause can be posted, drains it, then waits again: a
        // looper still idle after 200 ms means the timer posted nothing in the background.
        Thread.sleep(100);
        gl.idle();
        Thread.sleep(200);
        assertTrue("the timer ticked in the background", gl.isIdle());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Exactly one onNet answer has been recorded by this point.
        assertEquals(1, ScriptHost.luaAnswers("onNet").size());

        lobby.restart().resume();
        assertFalse(app.mRunFromBack);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back in the foreground, a connectivity broadcast answers onNet with a retValue whose
        // status is 0.
        assertEquals(0, ScriptHost.luaAnswer("onNet").getJSONObject("retValue").getIntValue("status"));
        Thread.sleep(200);
        // The resumed timer has posted at least one tick within 200 ms.
        assertFalse("the timer did not tick again", gl.isIdle());
        // A timer stopped explicitly must stay stopped across a background and foreground cycle,
        // so here the looper must stay idle.
        TimerHelper.stopTimer();
        lobby.pause().stop();
        gl.idle();
        lobby.restart().resume();
        Thread.sleep(200);
        assertTrue("a stopped timer ticked again", gl.isIdle());
        lobby.pause().stop().destroy();
    }
}
