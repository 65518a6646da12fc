// Stand-in for the Cocos Creator (JS) engine's activity (an engine, not rebuilt): hosts the game view, runs "GL" work on the UI thread.
package js.org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.seltedor.shield.helper.BridgeHelper;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
        // The engine's script VM is up once its view exists.
        BridgeHelper.onJSVMRuning();
    }

    @Override
    protected void onDestroy() {
        BridgeHelper.onJSVMDestroy();
        super.onDestroy();
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void hideVirtualButton() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void gameFinish() {
        finish();
    }

    /** Restarts the game in place: the script VM goes down and comes up again with the new intent. */
    public void onGameRestart(Intent intent) {
        setIntent(intent);
        BridgeHelper.onJSVMDestroy();
        BridgeHelper.onJSVMRuning();
    }
}
