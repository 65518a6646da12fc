/*
 * Sets up the app process and switches between game engines. In onCreate, it loads crash
 * reporting, sharing and push settings and starts native code with the files directory. It then
 * counts started activities to pause and resume the helper listeners when the app goes to the
 * background and comes back. It also sets up brand-specific push in the main process. enterGame
 * reads a JSON description of a game and opens or reuses the matching engine activity, then passes
 * the game id to native code. enterLobby reuses that path with fixed lobby settings.
 */
package com.seltedor.shield;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSONObject;
import com.facebook.soloader.SoLoader;
import com.seltedor.contact.utils.ManifestUtils;
import com.seltedor.lkjj.xg.PushConfig;
import com.seltedor.sdk.chatxiaoer.ChatXiaoerUtils;
import com.seltedor.sdk.general.AppContactUtils;
import com.seltedor.sdk.general.BatteryStatusUtils;
import com.seltedor.sdk.general.NetworkChangeUtils;
import com.seltedor.sdk.general.SMSUtils;
import com.seltedor.sdk.general.TelephonyUtils;
import com.seltedor.sdk.lkone.PridaLorUtils;
import com.seltedor.sdk.push.PushUtils;
import com.seltedor.sdk.sharesdk.ShareSDKUtils;
import com.seltedor.sdk.x5.X5WebUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.activity.CocosActivity;
import com.seltedor.shield.activity.CreatorActivity;
import com.seltedor.shield.activity.WebActivity;
import com.seltedor.shield.helper.BridgeHelper;
import com.seltedor.shield.helper.TimerHelper;
import com.pridalor.ADChannelFactory;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.PushClient;

public class ShieldApp extends MultiDexApplication {
    static {
        // The library is loaded when the class is initialised, before onCreate, so the native
        // methods declared below can be bound before they are first called.
        System.loadLibrary("shield");
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped; it reaching zero is
     * the only signal that the whole app is in the background.
     */
    protected int mActivityCount = 0;
    /**
     * Set when the app goes to the background and cleared when it comes back, so onAppFromBack
     * runs once per return rather than on every activity start.
     */
    protected boolean mRunFromBack = false;

    /**
     * Native work in runNative comes after the crash reporter, sharing and push configuration; the
     * lifecycle callbacks and vendor push follow it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PridaLorUtils.run(this);
        ADChannelFactory.run(this);

        //FB Soloader init
        SoLoader.init(this, false);

        // A missing or empty APP_BUGLY_KEY meta-data value leaves crash reporting off.
        // NameNotFoundException is swallowed for the same reason, so startup goes on without it.
        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.keySet().contains("APP_BUGLY_KEY")) {
                String buglyKey = ai.metaData.getString("APP_BUGLY_KEY", "");
                if (!buglyKey.equals("")) {
                    // the third parameter is debug flag
                    CrashReport.initCrashReport(getApplicationContext(), buglyKey, false);
                    Log.i("Bugly", "bugly key:" + buglyKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // ShareSDK
        ShareSDKUtils.init(this);

        // push
        PushConfig.initConfigs(this);

        // The absolute path of the app's private files directory is the native side's only file
        // location input here.
        runNative(getApplicationContext(),getApplicationContext().getFilesDir().getAbsolutePath());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().onCreateActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), so onAppEnterBack
                // runs; the next start then calls onAppFromBack.
                mActivityCount++;
                if (mRunFromBack) {
                    onAppFromBack();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.getInstance().onResumeActivity(activity);
                PushUtils.onActivityStarted(activity);
                X5WebUtils.onResumed(activity);

                // 处理通过扫码等协议跳转到app的情况
                AppContactUtils.processUri();
                ChatXiaoerUtils.processUri();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityManager.getInstance().onPauseActivity(activity);
                PushUtils.onActivityStoped(activity);
                X5WebUtils.onPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    onAppEnterBack();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The listeners are torn down per activity, which suggests they are registered
                // against a given activity and would leak if left.
                ActivityManager.getInstance().onDestroyActivity(activity);

                // 销毁网络变化监听器
                NetworkChangeUtils.destroyReceiver(activity);
                // 销毁电池状态监听器
                BatteryStatusUtils.destroyReceiver(activity);
                // 销毁短信监听
                SMSUtils.destroyObserver(activity);
                // 销毁电话状态监听
                TelephonyUtils.destroyReceiver(activity);
            }
        });

        // Vendor push channels are set up only in the main process, so a second process of this
        // app does not register them again.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {

            if (IMFunc.isBrandVivo()) {
                PushClient.getInstance(getApplicationContext()).initialize();
                XGPushConfig.enableOtherPush(getApplicationContext(), true);

            } else if (IMFunc.isBrandXiaoMi()) {
                XGPushConfig.setMiPushAppId(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.xiaomi.push.appId"));
                XGPushConfig.setMiPushAppKey(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.xiaomi.push.appKey"));
                XGPushConfig.enableOtherPush(getApplicationContext(), true);

            } else if (IMFunc.isBrandOppo() ) {
                // On API 26 and up, notifications need a channel; "default_im" is created before
                // Oppo push is turned on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel, but only on API 26+ because
                    // the NotificationChannel class is new and not in the support library
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("default_im", "聊天通知", importance);
                    channel.setDescription("IM Channel");
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

                XGPushConfig.setOppoPushAppId(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.oppo.push.appKey"));
                XGPushConfig.setOppoPushAppKey(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.oppo.push.appSecret"));
                XGPushConfig.enableOtherPush(getApplicationContext(), true);

            } else if (IMFunc.isBrandHuawei() ) {
                // For Huawei, only the extra push channel is enabled; no id or key is read from
                // the manifest.
                XGPushConfig.enableOtherPush(getApplicationContext(), true);

            } else if (IMFunc.isBrandMeizu() ) {
                XGPushConfig.enableOtherPush(getApplicationContext(), true);

                XGPushConfig.setMzPushAppId(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.meizu.push.appId"));
                XGPushConfig.setMzPushAppKey(getApplicationContext(), ManifestUtils.getApplicationMetaValue(this, "com.meizu.push.appKey"));
            }
        }
    }

    protected native void runNative(Context applicationContext, String filesDir);

    /**
     * Pauses the timer and the network, battery, telephony and SMS helpers while no activity is
     * started.
     */
    public void onAppEnterBack() {
        mRunFromBack = true;
        TimerHelper.onPauseTimer();
        NetworkChangeUtils.onPause();
        BatteryStatusUtils.onPause();
        TelephonyUtils.onPause();
        SMSUtils.onPause();
    }

    /**
     * Mirror of onAppEnterBack: it clears the flag and resumes the same five helpers.
     */
    public void onAppFromBack() {
        mRunFromBack = false;
        TimerHelper.onResumeTimer();
        NetworkChangeUtils.onResume();
        BatteryStatusUtils.onResume();
        TelephonyUtils.onResume();
        SMSUtils.onResume();
    }

    /**
     * Fields missing from the JSON keep their defaults, which are empty strings and jit64 true.
     * For example, {"engine":"creator","dir":"g1"} yields dir "g1", key "", secret "" and jit64
     * true.
     */
    public static void enterGame(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        String id = "";
        String dir = "";
        String key = "";
        String secret = "";
        boolean jit64 = true;
        String orientation = "";
        String engine = "";

        if (jsonObject.containsKey("id")) {
            id = jsonObject.getString("id");
        }

        if (jsonObject.containsKey("dir")) {
            dir = jsonObject.getString("dir");
        }
        if (jsonObject.containsKey("key")) {
            key = jsonObject.getString("key");
        }
        if (jsonObject.containsKey("secret")) {
            secret = jsonObject.getString("secret");
        }
        if (jsonObject.containsKey("jit64")) {
            jit64 = jsonObject.getBoolean("jit64");
        }
        if (jsonObject.containsKey("orientation")) {
            orientation = jsonObject.getString("orientation");
        }
        if (jsonObject.containsKey("engine")) {
            engine = jsonObject.getString("engine");
        }

        // With no current activity, no intent is built at all, but the game id is still passed to
        // native code at the end.
        Activity activity = ActivityManager.getInstance().getCurActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Intent newIntent = null;
            boolean reuseActivity = false;
            // If the current activity's string form already names the target engine's activity,
            // the intent is empty and is replayed through onGameRestart instead of starting a new
            // activity.
            if (engine.equals("cocos2dx3.17.1")) {
                if (activity.toString().equals("com.seltedor.shield.activity.CocosActivity")) {
                    newIntent = new Intent();
                    reuseActivity = true;
                } else {
                    newIntent = new Intent(activity, CocosActivity.class);
                }

            } else if (engine.equals("creator")) {
                if (activity.toString().equals("com.seltedor.shield.activity.CreatorActivity")) {
                    newIntent = new Intent();
                    reuseActivity = true;
                } else {
                    newIntent = new Intent(activity, CreatorActivity.class);
                }

            }
            else if (engine.equals("web") && jsonObject.containsKey("hotUrl")) {
                newIntent = new Intent(activity, WebActivity.class);
                newIntent.putExtra("hotUrl",jsonObject.getString("hotUrl"));
            }

            // Leaving a Creator or Cocos activity stops its script VM and clears its handler, so
            // ShieldService stops sending messages into a VM that is being replaced.
            if (activity.toString().equals("com.seltedor.shield.activity.CreatorActivity")) {
                BridgeHelper.getInstance().setJSVMRun(false);
                ShieldService.getInstance().setJSHandler("");
            } else if (activity.toString().equals("com.seltedor.shield.activity.CocosActivity")) {
                BridgeHelper.getInstance().setLuaVMRun(false);
                ShieldService.getInstance().setLuaHandler("");
            }

            if (newIntent != null) {
                // The current activity's intent data is copied across, so a link that opened the
                // app reaches the game activity.
                newIntent.setData(intent.getData());
                newIntent.putExtra("dir", dir);
                newIntent.putExtra("orientation", orientation);
                newIntent.putExtra("key", key);
                newIntent.putExtra("secret", secret);
                newIntent.putExtra("engine", engine);
                newIntent.putExtra("jit64", jit64);

                if (reuseActivity) {
                    ActivityManager.getInstance().onGameRestart(newIntent);
                } else {
                    activity.startActivity(newIntent);
                }
            }
        }
        // The id is passed even when it is empty or no activity was found, so native code always
        // sees the latest call.
        setGameRunID(id);
    }

    /**
     * Loads the lobby as a portrait Cocos game with JIT64 on and no id, dir, key or secret.
     */
    public static void enterLobby() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("jit64", true);
        jsonObject.put("orientation", "portrait");
        jsonObject.put("engine", "cocos2dx3.17.1");
        ShieldApp.enterGame(jsonObject.toString());

        // The data is cleared after enterGame has already copied it into the new intent, so the
        // same link is not handed on again by a later switch.
        Activity activity = ActivityManager.getInstance().getCurActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            intent.setData(null);
        }
    }

    protected static native void setGameRunID(String id);
}
