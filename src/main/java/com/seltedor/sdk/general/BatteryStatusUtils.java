/*
 * Reports battery state to the engine, either once on request or continuously through a receiver
 * for ACTION_BATTERY_CHANGED registered on the application context. addListener stores the
 * response and registers the receiver, and each broadcast then refills that one response and
 * pushes it through Utils.invokeEngine. onPause unregisters the receiver but keeps the response,
 * and onResume registers again only while a listener is stored. removeListener and destroyReceiver
 * both unregister and drop the response.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

public final class BatteryStatusUtils {
    /**
     * Response stored by addListener and refilled by every broadcast. The receiver reads it
     * without a null check, so it must be set before registerReceiver runs, which addListener
     * does.
     */
    private static EngineResponse s_response = null;

    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EngineResponse resp = s_response;
            // Reset first because the same response object is reused for each broadcast.
            resp.resetRetValue();
            resp.getRetValue().put("technology", intent.getStringExtra("technology"));       //电池类型，一般不变的
            resp.getRetValue().put("voltage", intent.getIntExtra("voltage", 0));               //电池电压
            resp.getRetValue().put("temperature", intent.getIntExtra("temperature", 0));       //电池温度
            float level = intent.getIntExtra("level", 0);
            float scale = intent.getIntExtra("scale", 0);
            // Converted to a percentage with float division: level 45 with scale 100 gives 45, and
            // level 3 with scale 5 gives 60.
            resp.getRetValue().put("level", (int)((level / scale)*100));                           //电池级别
            resp.getRetValue().put("state", intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN));                  //充电状态
            resp.getRetValue().put("batteryHealth", intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)); //电池健康状态

            Utils.invokeEngine(resp);
        }
    }

    /**
     * registerReceiver does nothing while this is set, which prevents a second registration.
     */
    private static BatteryReceiver s_batteryReceiver = null;

    public static void addListener(String strjson) {
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res)->{
            s_response = res;
            registerReceiver();
            return false;
        });
    }

    public static void removeListener(String strjson){
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res)->{
            if(s_batteryReceiver != null){
                unRegisterRecevier(getActivity());
            }
            s_response = null;
            return false;
        });
    }

    public static void getState(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // battery broadcast without keeping any receiver, which gives a one-off reading.
            Intent batteryStatus = getActivity().getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if(batteryStatus != null){
                float level = batteryStatus.getIntExtra("level", 0);
                float scale = batteryStatus.getIntExtra("scale", 0);
                // Here level is a fraction from 0 to 1, not the percentage the listener sends: 45
                // of 100 gives 0.45, and a zero scale gives 0.
                if(scale == 0)
                    res.getRetValue().put("level", 0);
                else
                    res.getRetValue().put("level", (level / scale));                           //电池级别
                int state = batteryStatus.getIntExtra("status", 0);
                res.getRetValue().put("state", state);                  //充电状态
            }

            return false;
        }));
    }

    private static void registerReceiver(){
        if (s_batteryReceiver == null) {
            s_batteryReceiver = new BatteryReceiver();
            // Registration uses the application context, so it does not depend on which activity
            // is current. unRegisterRecevier must use the application context as well.
            getActivity().getApplicationContext().registerReceiver(s_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    private static void unRegisterRecevier(Activity activity){
        if(s_batteryReceiver != null){
            try {
                activity.getApplicationContext().unregisterReceiver(s_batteryReceiver);
                // Cleared only if unregistering succeeded. An IllegalArgumentException leaves it
                // as it was. The listener's response stays, so onResume can register again.
                s_batteryReceiver = null;
            } catch (IllegalArgumentException e) {
                return;
            }
        }
    }

    /**
     * Unregisters but leaves s_response, so onResume can resume pushes for the same listener.
     */
    public static void onPause(){
        unRegisterRecevier(getActivity());
    }

    public static void onResume(){
        if(s_response != null){
            registerReceiver();
        }
    }

    /**
     * Unlike onPause, this drops the response too, so a later onResume registers nothing.
     */
    public static void destroyReceiver(Activity activity){
        if(s_batteryReceiver != null){
            unRegisterRecevier(activity);
        }
        s_response = null;
    }

    private static Activity getActivity(){ return ActivityManager.getInstance().getCurActivity(); }
}
