/*
 * Splash activity: it shows a bundled splash.png full screen, then after 1000 ms starts
 * CocosActivity and finishes itself.
 */
package com.seltedor.shield.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class LaunchActivity extends Activity {
    /**
     * Created as a field, so it is bound to the Looper of the thread that constructs the activity.
     * The delayed runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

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

        // Window flags requested above must precede this call.
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView loadingBg =new ImageView(this);

        // Loaded from the class path, the same way as CreatorActivity's splash.
        Bitmap bitmap= BitmapFactory.decodeStream(this.getClass().getResourceAsStream("/res/drawable/splash.png"));
        loadingBg.setImageBitmap(bitmap);
        loadingBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // 显示启动图
        addContentView(loadingBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The posted runnable is cancelled in onDestroy, so closing the splash during the delay
        // starts no CocosActivity.
        mHandler.postDelayed(new Runnable() {
            // Runs 1000 ms after posting, unless onDestroy removes it first.
            @Override
            public void run() {
                // 启动主界面
                Intent intent = new Intent(LaunchActivity.this, CocosActivity.class);
                LaunchActivity.this.startActivity(intent);
                // 关闭启动页面
                LaunchActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, which includes
        // the delayed launch.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
