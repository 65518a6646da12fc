/*
 * Hosts the Cocos2d-x Lua engine as a fullscreen activity. It loads the native libraries, creates
 * the game SDK wrapper and starts its initialisation on the GL thread. Lifecycle, back-press,
 * activity-result, permission and configuration events are passed on to the React Native IM
 * module, the optional channel, the ad channel and the utility helpers. toString() returns the
 * class name, which lets ActivityManager track the activity and reach addView, removeView and
 * backUpOrientation by reflection.
 */
package com.seltedor.shield.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.seltedor.sdk.general.OrientationUtils;
import com.seltedor.sdk.general.PermissionsUtils;
import com.seltedor.sdk.rn.ReactNativeAppIM;
import com.seltedor.shield.ShieldService;
import com.seltedor.shield.helper.BridgeHelper;
import com.pridalor.ADChannelFactory;
import com.pridalor.ChannelFactory;
import com.tencent.av.wrapper.OpensdkGameWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CocosActivity extends Cocos2dxActivity implements DefaultHardwareBackBtnHandler{
    static {
        // The static block runs once when the class is loaded, before any instance exists. Native
        // code must be loaded before the engine or SDK calls into it.
        System.loadLibrary("cocos-3.17.1-lua");
        OpensdkGameWrapper.loadSdkLibrary();
    }

    /**
     * Static, so each onCreate replaces the wrapper that every instance sees.
     */
    static OpensdkGameWrapper gameWrapper;

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the framework handler directly and skips the IM check in onBackPressed.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate installs the content view. The
        // short-edges mode lets content extend into a display cutout on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);
        // DO OTHER INITIALIZATION BELOW

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        CocosActivity.gameWrapper = new OpensdkGameWrapper(this);
        // initOpensdk runs on the engine's GL thread, not on the UI thread that calls onCreate.
        this.runOnGLThread(() -> CocosActivity.gameWrapper.initOpensdk());

        // getChannel() is called again for each use. When no channel is configured, only the ad
        // channel receives the event.
        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().onCreate(this);
            ChannelFactory.getChannel().setActivity(this);
        }
        ADChannelFactory.onCreate(this);

        Log.i("Cocos", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, the JS VM flag is set to false and the JS handler is reset to an empty
        // string.
        BridgeHelper.getInstance().setJSVMRun(false);
        ShieldService.getInstance().setJSHandler("");
        ReactNativeAppIM.onResume();
        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().onResume(this);
        }
        ADChannelFactory.onResume(this);
    }

    @Override
    protected void onPause() {
        System.out.println("==>> CocosActivity.onPause");
        super.onPause();
        ReactNativeAppIM.onPause();

        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().onPause(this);
        }
        ADChannelFactory.onPause(this);
    }

    @Override
    protected void onDestroy() {
        System.out.println("==>> CocosActivity.onDestroy");
        // The IM module is notified before super.onDestroy, and the channels after it.
        ReactNativeAppIM.onDestroy();
        super.onDestroy();

        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().onDestroy(this);
        }
        ADChannelFactory.onDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("==>> CocosActivity.onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The trailing true is passed to the IM handler along with the request code, result code
        // and data.
        ReactNativeAppIM.onActivityResult(requestCode, resultCode, data, true);
    }

    @Override
    public void onBackPressed() {
        // Fall back to the default handling unless the IM is enabled and consumed the event
        if (!ReactNativeAppIM.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser asks for 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The broadcast action is "onConfigurationChanged", and the new Configuration goes in the
        // "newConfig" extra as a Parcelable.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        CocosActivity.this.sendBroadcast(intent);
        OrientationUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public String toString(){
        // Returns the fully qualified class name, which ActivityManager both matches against its
        // prefix and passes to loadClass.
        return this.getClass().getName();
    }

    public void addView(View view){
        // mFrameLayout is inherited from Cocos2dxActivity. Callers reach this method through
        // ActivityManager.addView.
        mFrameLayout.addView(view);
    }
    public void removeView(View view){mFrameLayout.removeView(view);}
    public void backUpOrientation(int orientation){Cocos2dxActivity.setOldOrientation(orientation);}
}
