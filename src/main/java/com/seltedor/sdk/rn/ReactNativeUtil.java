/*
 * Provides engine entry points that create, show, hide and close React Native views over the
 * current activity, plus message paths between the game and the IM JS code. The IM calls all work
 * on the single ReactNativeAppIM. launchIM or showIM creates it, showIM adds its root view and
 * sets addInActivity, and hideIM removes that view. finishMountIM and queryStatusIM set and read
 * its isInit flag. openApp instead builds a separate ReactNativeApp per call and caches it in
 * InstanceCache under a new id returned to the caller. closeApp, hideApp and showApp look the app
 * up by that id. Each call runs through Utils.invokeEngineExpressOnUiThread with its callback id
 * and writes results into response.getRetValue().
 */
package com.seltedor.sdk.rn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.seltedor.contact.IM;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.InstanceCache;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.general.OrientationUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.helper.BridgeHelper;

import org.cocos2dx.lib.ICocos2dxKeyListener;

public class ReactNativeUtil {

    public static EngineRequest engineRequest;

    public static void launchIM(String callbackId) {
        // Starts the IM instance without adding its view to the activity; if one already exists,
        // the bundle, component and options in this request are ignored.
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            String jsBundleFile = request.getParams().getString("jsBundleFile");
            String jsMainComponentName = request.getParams().getString("jsMainComponentName");
            JSONObject launchOptions = request.getParams().getJSONObject("launchOptions");
            ReactNativeAppIM appIM = ReactNativeAppIM.launch(jsBundleFile, jsMainComponentName, launchOptions);
            ReactRootView reactRootView = appIM.getReactRootView();
            reactRootView.setBackgroundColor(Color.WHITE);

            return false;
        });
    }

    public static void showIM(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            ReactNativeAppIM appIM = ReactNativeAppIM.appIM;
            // The options are read even when IM already exists, because the attach listener below
            // sends them to JS.
            final JSONObject launchOptions = request.getParams().getJSONObject("launchOptions");
            if (appIM == null) {
                String jsBundleFile = request.getParams().getString("jsBundleFile");
                String jsMainComponentName = request.getParams().getString("jsMainComponentName");
                appIM = ReactNativeAppIM.launch(jsBundleFile, jsMainComponentName, launchOptions);
                appIM.getReactRootView().setBackgroundColor(Color.WHITE);
            }
            // Switches orientation for IM before showing it; it is restored by the detach listener
            // or by hideIM.
            OrientationUtils.changeInIM();
            ReactRootView reactRootView = appIM.getReactRootView();

            // Listens before the view is added: on attach, JS gets "LKIMRelaunch" with this call's
            // launch options. On detach, orientation is restored, addInActivity cleared, which stops
            // lifecycle forwarding, and the listener dropped, so the next show sends its own options.
            reactRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    IM.sendEvent("LKIMRelaunch", launchOptions.toJSONString());
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);

                    OrientationUtils.recoverOrientation();

                    ReactNativeAppIM.addInActivity = false;
                }
            });

            //add reactRootView to activity
            ActivityManager.getInstance().addView(reactRootView);

            // Turns on lifecycle forwarding in ReactNativeAppIM; the host is then resumed directly
            // instead of waiting for the next activity onResume.
            ReactNativeAppIM.addInActivity = true;

            appIM.mReactDelegate.onHostResume();

            Activity activity = ActivityManager.getInstance().getCurActivity();
            // While IM is shown, a Cocos activity gets a key listener whose handlers return false
            // for every key; hideIM sets the listener back to null.
            if (activity instanceof CocosActivity) {
                ((CocosActivity) activity).setKeyListener(new ICocos2dxKeyListener() {
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        return false;
                    }

                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        return false;
                    }
                });
            }

            return false;
        });
    }

    public static void hideIM(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            ReactNativeAppIM appIM = ReactNativeAppIM.appIM;
            // With no IM instance there is nothing to remove, but the Cocos key listener below is
            // still cleared.
            if (appIM != null) {
                ReactRootView reactRootView = appIM.getReactRootView();
                ActivityManager.getInstance().removeView(reactRootView);
                OrientationUtils.recoverOrientation();
                ReactNativeAppIM.addInActivity = false;
            }

            Activity activity = ActivityManager.getInstance().getCurActivity();
            if (activity instanceof CocosActivity) {
                ((CocosActivity) activity).setKeyListener(null);
            }

            return false;
        });
    }

    public static void finishMountIM(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            // Called once the IM JS side reports that it has mounted; this is a no-op if IM was
            // never launched.
            if (ReactNativeAppIM.appIM != null) {
                ReactNativeAppIM.appIM.isInit = true;
            }
            return false;
        });
    }

    public static void queryStatusIM(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            // Reports false both when IM was never launched and when it was launched but has not
            // finished mounting.
            boolean isInit = ReactNativeAppIM.appIM != null && ReactNativeAppIM.appIM.isInit;
            response.getRetValue().put("isInit", isInit);
            return false;
        });
    }

    /**
     * A plain cache: setIMUnreadMessageNumber writes it and getIMUnreadMessageNumber reads it
     * back, starting at 0.
     */
    public static int imUnreadMessageNumber = 0;

    public static void setIMUnreadMessageNumber(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            // fastjson's getIntValue yields 0 when the key is missing, so a request without the
            // number resets the count.
            imUnreadMessageNumber = request.getParams().getIntValue("unreadMessageNumber");
            return false;
        });
    }

    public static void getIMUnreadMessageNumber(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            response.getRetValue().put("imUnreadMessageNumber", imUnreadMessageNumber);
            return false;
        });
    }


    public static void openApp(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            String jsBundleFile = request.getParams().getString("jsBundleFile");
            String jsMainComponentName = request.getParams().getString("jsMainComponentName");
            // The new cache id is added to the launch options as a string, so the JS app knows its
            // own id. It is also returned as "id" for closeApp, hideApp and showApp.
            long rootViewId = InstanceCache.getId();
            JSONObject launchOptions = request.getParams().getJSONObject("launchOptions");
            launchOptions.put("rootViewId", String.valueOf(rootViewId));
            OrientationUtils.changeInRNApp();
            // Unlike IM, every call builds a fresh ReactNativeApp with its own host, so several
            // apps can be cached at once.
            ReactNativeApp rnApp = new ReactNativeApp(jsBundleFile, jsMainComponentName, ReactNativeUtil.jsonObject2Bundle(launchOptions));
            InstanceCache.put(rootViewId, rnApp);

            ReactRootView reactRootView = rnApp.getReactRootView();
            reactRootView.setBackgroundColor(Color.WHITE);

            //add reactRootView to activity
            ActivityManager.getInstance().addView(reactRootView);

            reactRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Restores the orientation switched above whenever the view leaves the window.
                    OrientationUtils.recoverOrientation();
                }
            });

            rnApp.mReactDelegate.onHostResume();

            response.getRetValue().put("id", rootViewId);
            return false;
        });
    }

    public static void closeApp(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            // Unknown or already closed ids are ignored without any error in the response.
            long rootViewId = request.getParams().getLong("id");
            Object object = InstanceCache.get(rootViewId);
            if (object != null) {
                ReactNativeApp rnApp = (ReactNativeApp) object;
                ReactRootView reactRootView = rnApp.getReactRootView();

                // The view is removed and the id is dropped from the cache before the delegate is
                // destroyed and the host is cleared.
                ActivityManager.getInstance().removeView(reactRootView);

                InstanceCache.remove(rootViewId);

                rnApp.mReactDelegate.onHostDestroy();
                rnApp.mReactNativeHost.clear();

                OrientationUtils.recoverOrientation();
            }
            return false;
        });
    }

    public static void hideApp(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            long rootViewId = request.getParams().getLong("id");
            Object object = InstanceCache.get(rootViewId);
            if (object != null) {
                ReactNativeApp rnApp = (ReactNativeApp) object;
                // Pauses the app and hides its view, but leaves it in the activity and the cache
                // so showApp can resume it.
                rnApp.mReactDelegate.onHostPause();
                rnApp.getReactRootView().setVisibility(View.GONE);

                OrientationUtils.recoverOrientation();

            }
            return false;
        });
    }

    public static void showApp(String callbackId) {
        Utils.invokeEngineExpressOnUiThread(callbackId, (request, response) -> {
            long rootViewId = request.getParams().getLong("id");
            Object object = InstanceCache.get(rootViewId);
            if (object != null) {
                ReactNativeApp rnApp = (ReactNativeApp) object;
                rnApp.mReactDelegate.onHostResume();
                rnApp.getReactRootView().setVisibility(View.VISIBLE);
            }
            return false;
        });
    }

    //game to im
    public static void __GAME_TO_IM__(String jsonStr) {
        System.out.println("==>> __GAME_TO_IM__: " + jsonStr);
        // Game messages reach IM as an "LKIMGameToIM" event carrying the JSON string unchanged.
        IM.sendEvent("LKIMGameToIM", jsonStr);
    }

    //im to game
    public static void __IM_TO_GAME__(final String jsonStr) {
        System.out.println("==>> __IM_TO_GAME__: " + jsonStr);
        // The Lua global is called from the engine's GL thread rather than the calling thread.
        ActivityManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BridgeHelper.excuteLuaGlobalWithStr("__IM_TO_GAME__", jsonStr);
            }
        });
    }

    public static Bundle jsonObject2Bundle(JSONObject data) {
        if (data == null) {
            return null;
        }
        Bundle ret = new Bundle();
        // Nested JSON objects recurse into nested Bundles; values of other types, such as Long,
        // JSONArray or null, are skipped. Example: {"a":1,"b":"x","c":{"d":true}} gives putInt
        // a=1, putString b="x", and a Bundle c holding boolean d=true.
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value instanceof Integer) {
                ret.putInt(key, data.getIntValue(key));
            } else if (value instanceof Double) {
                ret.putDouble(key, data.getDoubleValue(key));
            } else if (value instanceof Float) {
                ret.putFloat(key, data.getFloatValue(key));
            } else if (value instanceof Boolean) {
                ret.putBoolean(key, data.getBooleanValue(key));
            } else if (value instanceof String) {
                ret.putString(key, data.getString(key));
            } else if (value instanceof JSONObject) {
                ret.putBundle(key, jsonObject2Bundle(data.getJSONObject(key)));
            }
        }
        return ret;
    }
}
