/*
 * Checks the helpers the scripts call: BridgeHelper forwards to native only while the matching Lua
 * or JS VM runs, TimerHelper posts ticks to the main looper at a bounded rate until stopped, and
 * FileHelper reads packaged files and sums directory sizes. Lines printed by native calls are read
 * through ScriptHost.
 */
package com.seltedor.shield.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltedor.shield.ScriptHost;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.CreatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Before
    public void listen() {
        ScriptHost.listen();
    }

    @Test
    public void bridgeCallsReachNativeOnlyWhileTheirVmRuns() {
        // Every native line printed in this test is compared at the end as one ordered list, so a
        // single extra or missing call fails it.
        ActivityController<CocosActivity> lobby = Robolectric.buildActivity(CocosActivity.class).setup();
        BridgeHelper.excuteLuaGlobalWithStr("onA", "1");
        BridgeHelper.registerLuaReflectFunc("luaF", 7);
        // Once the lobby is destroyed, the Lua VM no longer runs, so onB and luaG must print
        // nothing.
        lobby.pause().stop().destroy();
        BridgeHelper.excuteLuaGlobalWithStr("onB", "2");
        BridgeHelper.registerLuaReflectFunc("luaG", 8);

        ActivityController<CreatorActivity> game = Robolectric.buildActivity(CreatorActivity.class).setup();
        BridgeHelper.excuteJSString("a();");
        BridgeHelper.registerJSReflectFuncWithStr("jsF", 9);
        game.pause().stop().destroy();
        BridgeHelper.excuteJSString("b();");
        BridgeHelper.registerJSReflectFunc("jsG", 10);
        // The static calls print whether or not either VM runs, which is why they appear last in
        // the list.
        BridgeHelper.getInstance().callStaticFunc("always");
        BridgeHelper.getInstance().callStaticFuncWithStr("always", "3");

        assertEquals(Arrays.asList("onLuaVMRuningNative", "excuteLuaGlobalWithStrNative onA 1",
                "registerLuaReflectFuncNative luaF 7", "onJSVMRuningNative", "excuteJSStringNative a();",
                "registerJSReflectFuncWithStrNative jsF 9", "callStaticFunc always", "callStaticFuncWithStr always 3"),
                ScriptHost.lines("shield: "));
    }

    @Test
    public void timerTicksOnTheGlThreadAboutThirtyTimesASecondUntilStopped() throws Exception {
        ScriptHost.startLobby();
        ShadowLooper gl = shadowOf(Looper.getMainLooper());
        // Stopping and draining first leaves the queue holding only ticks from the second measured
        // below.
        TimerHelper.stopTimer();
        gl.idle();
        long start = System.nanoTime();
        TimerHelper.startTimer();
        Thread.sleep(1000);
        TimerHelper.stopTimer();
        long ms = (System.nanoTime() - start) / 1000000;
        int ticks = 0;
        // Counts the queued ticks by running them one at a time until the looper is idle.
        for (; !gl.isIdle(); ticks++) {
            gl.runOneTask();
        }
        // Allows at least 10 ticks and at most one per 33 ms plus one; for 1003 ms that is 1003 /
        // 33 = 30 by integer division, plus 1, so at most 31.
        assertTrue(ticks + " ticks in " + ms + " ms", ticks >= 10 && ticks <= ms / 33 + 1);
        Thread.sleep(100);
        // Nothing new is queued within 100 ms of stopping the timer.
        assertTrue(gl.isIdle());
    }

    @Test
    public void packageFilesAndDirectorySizes() throws Exception {
        ScriptHost.startLobby();
        assertTrue(FileHelper.isFileExistInPackage("shield/package.txt"));
        assertEquals("package file\n", FileHelper.getFileDataInPackage("shield/package.txt"));
        assertFalse(FileHelper.isFileExistInPackage("shield/none.txt"));
        // A file missing from the package reads as the empty string rather than null.
        assertEquals("", FileHelper.getFileDataInPackage("shield/none.txt"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sizes");
        new File(dir, "sub").mkdirs();
        try (FileOutputStream a = new FileOutputStream(new File(dir, "a"));
             FileOutputStream b = new FileOutputStream(new File(dir, "sub/b"))) {
            a.write(new byte[100]);
            b.write(new byte[50]);
        }
        // The size is summed recursively, 100 + 50 = 150; a file path gives that file's own
        // length, and a missing path gives 0.
        assertEquals(150, FileHelper.getDirTotalSize(dir.getPath()));
        assertEquals(50, FileHelper.getDirTotalSize(dir.getPath() + "/sub/b"));
        assertEquals(0, FileHelper.getDirTotalSize(dir.getPath() + "/none"));
    }
}
