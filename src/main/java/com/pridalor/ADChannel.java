/*
 * A base class for ad channels. Its default preloadVideo and showVideo report a failure at once,
 * as a parameter string built by ParamsBuilder and passed to the caller's ChannelListener through
 * onResult. Each instance holds its own debug flag and current Activity, while the app and video
 * ids are static and shared by all instances. The static loader has the public static
 * loader(Context, String, String, String) signature that ADChannelFactory looks up by reflection
 * on a configured class.
 */
package com.pridalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ADChannel {
    protected static final String TAG = "LKONEADSDK";
    /**
     * Static, so every ADChannel instance and subclass sees the same value.
     */
    protected static String mAppId = "";
    protected static String mVideoId = "";

    protected boolean mDebug = false;
    protected ChannelListener mVideoCallback = null;
    protected Activity mActivity = null;
    protected boolean mVideoPreLoader = false;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 预加载激励视频
     *
     * @param listener
     */
    public void preloadVideo(String strJson, ChannelListener listener) {
        // Unless a subclass overrides this, every call reports "advideoloaderfailed" at once and
        // loads nothing.
        notifyVideoAction(listener, "advideoloaderfailed", "no adchannel instance");
        return;
    }

    /**
     * 播放激励视频
     *
     * @param listener
     */
    public void showVideo(String strJson, ChannelListener listener) {
        // Unless a subclass overrides this, every call reports "advideofailed" at once and shows
        // nothing.
        notifyVideoAction(listener, "advideofailed", "no adchannel instance");
        return;
    }

    /**
     * 广告激励视频监听
     *
     * @param listener
     * @param action
     */
    protected void notifyVideoAction(ChannelListener listener, String action, String... message) {
        ParamsBuilder pb = new ParamsBuilder();
        pb.setParams("type", "advideo");
        pb.setParams("action", action);
        // This uses the runtime class, so a subclass named FooChannel reports "FooChannel" and not
        // "ADChannel".
        pb.setParams("channel", this.getClass().getSimpleName());
        // Every message is set under the same "msg" key. With no message arguments, setParams is
        // never called for "msg".
        for (int i = 0; i < message.length; i++) {
            pb.setParams("msg", message[i]);
        }
        onResult(listener, pb.build());
    }

    /**
     * 数据返回处理
     *
     * @param listener
     */
    protected void onResult(ChannelListener listener, String data) {
        if (mDebug) {
            Log.i(TAG, "onResult:" + data);
        }
        // With a null listener the result is only logged, and only in debug mode.
        if (null != listener) {
            listener.onResult(data);
        }
    }

    public void onCreate(Activity activity) {
        // This stores the activity just as setActivity does, and checkUIReady depends on it being
        // set.
        mActivity = activity;
    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 检查activity是否存在
     *
     * @param listener
     * @param type
     * @return
     */
    protected boolean checkUIReady(ChannelListener listener, String type) {
        // With no activity, the caller gets type, result=false and "activity is null", and the
        // false return tells the caller to stop.
        if (mActivity == null) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.setParams("type", type);
            pb.setParams("result", false);
            pb.setParams("msg", "activity is null");
            onResult(listener, pb.build());
            return false;
        }
        return true;
    }

    /**
     * loader模版实现
     *
     * @param context
     * @param appid
     * @param appkey
     * @param adid
     */
    public static void loader(Context context, String appid, String appkey, String adid) {

    }
}
