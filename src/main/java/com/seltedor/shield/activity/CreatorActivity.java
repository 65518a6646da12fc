/*
 * Hosts the Cocos Creator engine behind a splash image. It loads the "creator" native library and
 * creates the GL surface through onCreateView. In onCreate it adds a full-screen ImageView that
 * shows a bundled splash.png and publishes the instance in a static field. hideSplash() later
 * clears the image on the UI thread. Resume resets the Lua bridge state, and permission and
 * configuration events are passed to the shared helpers.
 */
package com.seltedor.shield.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.seltedor.sdk.general.OrientationUtils;
import com.seltedor.sdk.general.PermissionsUtils;
import com.seltedor.shield.ShieldService;
import com.seltedor.shield.helper.BridgeHelper;

import js.org.cocos2dx.lib.Cocos2dxActivity;
import js.org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CreatorActivity extends Cocos2dxActivity implements DefaultHardwareBackBtnHandler{
    static {
        System.loadLibrary("creator");
    }

    @Override
    public String toString(){
        // Class-name toString() makes ActivityManager track this activity and resolve its public
        // methods.
        return this.getClass().getName();
    }

    /**
     * Static and written in onCreate. hideSplash() therefore requires onCreate to have run first,
     * because it reads both loadingBg and mInstance.
     */
    static ImageView loadingBg;
    static void hideSplash() {
        // The view is changed on the UI thread, whichever thread calls hideSplash. The drawable is
        // only cleared, so the ImageView stays in the layout but shows nothing.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBg.setImageDrawable(null);
            }
        });
    }

    /**
     * Holds the most recently created instance.
     */
    static CreatorActivity mInstance = null;

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 适配挖孔屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The window setup above has to come before this call. Content added after it, such as the
        // splash, is layered over the engine's content view.
        super.onCreate(savedInstanceState);
        // DO OTHER INITIALIZATION BELOW
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInstance = this;

        loadingBg = new ImageView(this);

        // The PNG is read as a Java resource from the class path, not through Android's resource
        // system.
        Bitmap bitmap = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("/res/drawable/splash.png"));
        loadingBg.setImageBitmap(bitmap);

        loadingBg.setScaleType(ImageView.ScaleType.FIT_XY);

        // With MATCH_PARENT, as in LaunchActivity, FIT_XY stretches the splash over the whole screen.
        addContentView(loadingBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // On resume the Lua VM flag is set to false and the Lua handler is reset to an empty
        // string.
        BridgeHelper.getInstance().setLuaVMRun(false);
        ShieldService.getInstance().setLuaHandler("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike CocosActivity, super is not called, so results go only to PermissionsUtils.
        PermissionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same broadcast as CocosActivity: the action "onConfigurationChanged" with the
        // Configuration in "newConfig".
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        CreatorActivity.this.sendBroadcast(intent);

        OrientationUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // RGB565, no alpha, 16-bit depth and 8-bit stencil, as in CocosActivity.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * Reached through ActivityManager.addView and removeView, which match these public View-typed
     * methods.
     */
    public void addView(View view){
        mFrameLayout.addView(view);
    }
    public void removeView(View view){mFrameLayout.removeView(view);}
}
