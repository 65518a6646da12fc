/*
 * Boots the app under Robolectric and follows a real start: the channel and native start line from
 * ShieldApp's creation, then the launcher intent, then LaunchActivity's splash, which after a
 * delay finishes and starts CocosActivity. The lobby must end up as ActivityManager's current
 * activity, resumed, with the Lua VM flagged as running. OUTPUT is filled by the System.out tee
 * installed in teeOutput, and the assertions search its accumulated text. At the end the test
 * prints the lobby's stage and its view tree.
 */
package com.seltedor.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.misalia.xiaomi.XiaoMiChannel;
import com.pridalor.ChannelFactory;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.LaunchActivity;
import com.seltedor.shield.helper.BridgeHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the app as Android does: ShieldApp, the launcher activity's splash, then the lobby.
 * The README's start command runs this test; it prints the lobby and what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Holds every byte printed since teeOutput ran and is never reset, so contains() checks see
     * all output, including lines printed during the application's onCreate.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    @BeforeClass
    public static void teeOutput() {
        // Runs before the application is created, so the native stand-in's lines from onCreate are caught too.
        PrintStream console = System.out;
        // Each byte goes both to the original console and to OUTPUT, so printed lines stay visible
        // while being captured; the true argument turns on autoflush.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                OUTPUT.write(b);
            }
        }, true));
    }

    @Test
    public void launcherShowsSplashThenLobby() {
        ShieldApp app = (ShieldApp) RuntimeEnvironment.getApplication();
        assertTrue(ChannelFactory.getChannel() instanceof XiaoMiChannel);
        // The expected line embeds the absolute files directory, so it only matches if ShieldApp
        // passed exactly that path when it started native code.
        assertTrue(OUTPUT.toString().contains("shield: runNative " + app.getFilesDir().getAbsolutePath()));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ViewGroup content = launch.findViewById(android.R.id.content);
        // Takes the content frame's last child, which relies on the splash ImageView being added
        // on top of everything else.
        ImageView splash = (ImageView) content.getChildAt(content.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) splash.getDrawable()).getBitmap();
        Bitmap file = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/splash.png"));
        // sameAs compares size, config and pixels against the PNG loaded from the test classpath,
        // so a different or rescaled splash image fails here.
        assertTrue(shown.sameAs(file));

        // Advances the paused main looper's clock by 1000 ms and runs every delayed post that
        // falls due, so the splash delay must be no longer than this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(launch.isFinishing());
        // Robolectric only records the started intent, so the lobby is built from it by hand on
        // the next line.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(CocosActivity.class.getName(), next.getComponent().getClassName());
        CocosActivity lobby = Robolectric.buildActivity(CocosActivity.class, next).setup().get();

        Activity current = ActivityManager.getInstance().getCurActivity();
        assertSame(lobby, current);
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(lobby);
        assertEquals(Stage.RESUMED, stage);
        assertTrue(BridgeHelper.getInstance().isLuaVMRuning());
        assertTrue(OUTPUT.toString().contains("shield: onLuaVMRuningNative"));

        System.out.println(stage + ": " + current);
        printTree(lobby.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first, adding two spaces per level: the decor view prints flush left,
     * its children with two spaces, and their children with four.
     */
    private static void printTree(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
