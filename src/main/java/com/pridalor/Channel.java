/*
 * A base class for a platform channel. Each operation, such as init, login, pay, report or the
 * real-name calls, only logs its data string when debug is on and never calls the listener, so a
 * subclass must override it to do real work. The lifecycle hooks do nothing, and hasExitGame
 * returns false. checkUIReady and onResult are helpers for subclasses: the first reports a missing
 * Activity as result=false, and the second logs the result and hands it to the listener.
 */
package com.pridalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Channel {
    protected static final String TAG = "PRIDALOR";
    /**
     * Nothing in this class sets this flag, but once it is true, init returns early.
     */
    protected boolean mInit = false;
    protected Activity mActivity = null;
    protected boolean mDebug = false;

    public void setActivity(Activity activity) {
        // This is the only place this class sets mActivity. Its onCreate, unlike ADChannel's, does
        // not store the activity.
        mActivity = activity;
    }

    /**
     * sdk 初始化
     *
     * @param application
     * @param data
     * @param listener
     */
    public void init(Context application, String data, ChannelListener listener) {
        // The log runs before the mInit check, so repeated init calls are still logged.
        if (mDebug) {
            Log.i(TAG, "init:" + data);
        }
        if (mInit) {
            return;
        }
    }

    /**
     * 用户登录
     *
     * @param data
     * @param listener
     */
    public void login(String data, ChannelListener listener) {
        // The listener is never called here. The other operations below behave the same way.
        if (mDebug) {
            Log.i(TAG, "login:" + data);
        }
    }

    /**
     * 切换账号
     *
     * @param data
     * @param listener
     */
    public void switchAccount(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "switchAccount:" + data);
        }
    }

    /**
     * 用户支付
     *
     * @param data
     * @param listener
     */
    public void pay(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "pay:" + data);
        }
    }

    /**
     * 检测渠道的支付结果
     *
     * @param data
     * @param listener
     */
    public void checkPay(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "checkPay:" + data);
        }
    }

    /**
     * 主动完成渠道订单
     *
     * @param data
     * @param listener
     */
    public void completePay(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "completePay:" + data);
        }
    }

    /**
     * 用户退出游戏
     *
     * @param data
     * @param listener
     */
    public void exitGame(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "exitGame:" + data);
        }
    }

    /**
     * 角色信息上报
     *
     * @param data
     * @param listener
     */
    public void report(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "report:" + data);
        }
    }

    /**
     * 自定义接口
     *
     * @param data
     * @param listener
     */
    public void custom(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "custom:" + data);
        }
    }

    /**
     * 用户实名认证
     *
     * @param data
     * @param listener
     */
    public void realName(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "realName:" + data);
        }
    }

    /**
     * 用户开启实名认证
     *
     * @param data
     * @param listener
     */
    public void openRealName(String data, ChannelListener listener) {
        if (mDebug) {
            Log.i(TAG, "openRealName:" + data);
        }
    }


    public void onCreate(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean hasExitGame() {
        return false;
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
        // With no activity, the caller gets type, result=false and "activity is null" through
        // onResult, and false is returned so the caller stops.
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
     * 数据返回处理
     *
     * @param listener
     */
    protected void onResult(ChannelListener listener, String data) {
        if (mDebug) {
            Log.i(TAG, "onResult:" + data);
        }
        // A null listener means the result is only logged, and only in debug mode.
        if (null != listener) {
            listener.onResult(data);
        }
    }

}
