/*
 * Two-way message bridge between native code and the script layers. Incoming messages go to the
 * registered Lua and JS handlers and to a fixed callback in the X5 web page. Outgoing messages go
 * straight to native code. Handlers are plain names held on a lazily created single instance, and
 * an empty string means no handler is registered.
 */
package com.seltedor.shield;

import android.app.Activity;

import com.seltedor.sdk.x5.X5WebUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.helper.BridgeHelper;

public class ShieldService {
    /**
     * Created on the first getInstance call.
     */
    protected static ShieldService mInstance = null;

    /**
     * An empty string means unregistered; enterGame resets this to "" when it leaves a Creator
     * activity.
     */
    protected String mJSHandler = "";
    protected String mLuaHandler = "";
    /**
     * Fixed global function name called in the X5 page; no method here changes it.
     */
    protected String mX5Handler="__SHIELD_SERVICE_CALLBACK";

    public void setJSHandler(String jsHandler) {
        mJSHandler = jsHandler;
    }

    public void setLuaHandler(String luaHandler) {
        mLuaHandler = luaHandler;
    }

    public static ShieldService getInstance() {
        if (mInstance == null) {
            mInstance = new ShieldService();
        }
        return mInstance;
    }

    /**
     * 接收Native消息
     */
    public void processMessage(final String msg) {
        // The X5 page's handler is fixed, so open pages get every message, even with no Lua or JS
        // handler registered.
        if (mLuaHandler.isEmpty() && mJSHandler.isEmpty() && mX5Handler.isEmpty()) {
            return;
        }
        // Lua receives the message as a string argument to the named global.
        if (!mLuaHandler.isEmpty()) {
            BridgeHelper.excuteLuaGlobalWithStr(mLuaHandler, msg);
        }
        if (!mJSHandler.isEmpty()) {
            // The message is placed into source code. Example: handler onMsg with message {"a":1}
            // gives onMsg({"a":1});, so the message must be a valid JS expression.
            BridgeHelper.excuteJSString(mJSHandler + "(" + msg + ");");
        }

        // The X5 call is posted to the current activity's UI thread. With no current activity it
        // is skipped, and exceptions are only printed.
        Activity activity = ActivityManager.getInstance().getCurActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        X5WebUtils.evalScript(mX5Handler+"("+msg+");");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送Native消息
     */
    public void pushMessage(String msg) {
        // Outgoing direction; it does not pass through any script handler.
        pushMessageNative(msg);
    }

    public native void pushMessageNative(String msg);

    /**
     * Static entry points let callers reach the single instance without holding a reference to it.
     */
    public static void onMessage(String msg) {
        getInstance().processMessage(msg);
    }

    public static void registerJS(String jsHandler) {
        getInstance().setJSHandler(jsHandler);
    }

    public static void registerLua(String luaHandler) {
        getInstance().setLuaHandler(luaHandler);
    }
}
