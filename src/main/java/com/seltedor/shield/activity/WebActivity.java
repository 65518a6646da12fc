/*
 * Hosts X5 web content. onCreate reads the "hotUrl", "dir" and "orientation" extras, applies the
 * orientation and launches X5WebUtils. It then pushes a page described by a JSON object with
 * cacheDir, cacheType and url. Web views registered through addWebView are removed by id on
 * destroy. gameFinish() and runOnGLThread() serve as targets for ActivityManager's reflective
 * calls, and toString() returns the class name so that ActivityManager can resolve them.
 */
package com.seltedor.shield.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.x5.X5WebUtils;
import com.seltedor.sdk.x5.X5WebView;

import java.util.ArrayList;

public class WebActivity extends Activity{

    public void addWebView(X5WebView webview){
        // Called through ActivityManager.addWebView while this is the current tracked activity.
        mWebViews.add(webview);
    }

    /**
     * ActivityManager invokes this when another tracked activity with a different class name
     * resumes.
     */
    public void gameFinish(){
        this.finish();
    }

    /**
     * Web views registered by this instance; they go with it when it is destroyed.
     */
    private ArrayList<X5WebView> mWebViews = new ArrayList<X5WebView>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Each registered view's id is passed to X5WebUtils.removeById before the framework tears
        // down the activity.
        for(int i=0;i<mWebViews.size();++i){
            X5WebUtils.removeById(mWebViews.get(i).getId());
        }
        super.onDestroy();
    }

    /**
     * Empty strings stand when the matching extras are absent. mCacheType is not read from the
     * intent, so onCreate sends -1.
     */
    protected String mUrl = "";
    protected String mDir = "";
    protected int mCacheType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null){
            if (intent.hasExtra("hotUrl"))
                this.mUrl = intent.getStringExtra("hotUrl");

            if (intent.hasExtra("dir"))
                this.mDir = intent.getStringExtra("dir");

            if (intent.hasExtra("orientation")){
                String orientation = intent.getStringExtra("orientation");
                // Any value other than exactly "landscape", such as "Landscape", selects sensor
                // portrait.
                if(orientation.equals("landscape")){
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                else{//portrait
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }

        // Launch receives an empty JSON object and is called before the push below.
        X5WebUtils.launch(new JSONObject().toJSONString());

        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        // The keys are nested under "params". For example, with no extras the pushed JSON carries
        // the field defaults and cacheType -1.
        params.put("cacheDir", this.mDir);
        params.put("cacheType", this.mCacheType);
        params.put("url", this.mUrl);
        json.put("params", params);
        X5WebUtils.push(json.toJSONString());
    }

    @Override
    public String toString(){
        return this.getClass().getName();
    }

    public void runOnGLThread(Runnable runnable){
        // Runs the runnable synchronously on the caller's thread, since this activity has no
        // separate GL thread.
        runnable.run();
    }
}
