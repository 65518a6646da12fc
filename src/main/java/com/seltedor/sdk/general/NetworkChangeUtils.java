/*
 * Tells the engine about network connectivity, either once through getCurrentStatus or on every
 * change through a broadcast receiver registered on the current activity. addObserver stores the
 * response, clears the pause flag and registers the receiver. Each CONNECTIVITY_ACTION broadcast
 * is then turned into a NetType value and pushed with that stored response. onPause and onResume
 * only toggle a flag that makes the receiver ignore broadcasts, while destroyReceiver unregisters
 * it and drops the response.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

public final class NetworkChangeUtils {
    public static class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped while no observer is stored or while paused, but the receiver
            // stays registered.
            if(s_response == null || s_isPause)
                return;

            String action = intent.getAction();

            // The filter also includes two WiFi actions, but only CONNECTIVITY_ACTION produces a
            // push.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetType type = NetType.Unknown;

                // The NetworkInfo extra describes the network this broadcast is about. Anything
                // that is not both connected and available is reported as NotReachable (0).
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null
                        && NetworkInfo.State.CONNECTED == info.getState()
                        && info.isAvailable()) {
                    // Example: a connected WiFi network gives status 2 and mobile data gives 1.
                    // Any other connected type, such as ethernet, gives -1.
                    switch(info.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            type = NetType.WiFi;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            type = NetType.WWAN;
                            break;
                        default:
                            type = NetType.Unknown;
                    }
                }
                else{
                    type = NetType.NotReachable;
                }

                s_response.resetRetValue();
                // "netChanged" marks these pushes; getCurrentStatus answers with "status" alone.
                s_response.getRetValue().put("type", "netChanged");
                s_response.getRetValue().put("status", type.getValue());

                Utils.invokeEngine(s_response);
            }
        }
    }

    /**
     * The int values are what the engine receives as "status".
     */
    enum NetType{
        Unknown(-1),
        NotReachable(0),  //无网络
        WWAN(1),
        WiFi(2);

        private int _value;
        NetType(int value){
            _value = value;
        }

        public int getValue(){ return _value; }
    }

    private static EngineResponse s_response = null;
    private static NetWorkChangReceiver s_receiver = null;
    /**
     * Starts true, so broadcasts are ignored until addObserver or registerReceiver clears it.
     */
    private static boolean s_isPause = true;

    /**
     * A second call while the receiver exists does nothing, and in that case it does not clear the
     * pause flag either.
     */
    public static void registerReceiver() {
        if(s_receiver == null) {
            s_receiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the current activity rather than the application context.
            // destroyReceiver must therefore be given that same activity for unregistering to
            // succeed.
            getActivity().registerReceiver(s_receiver, filter);
            s_isPause = false;
        }
    }

    private static void unRegisterRecevier(Activity activity){
        if(s_receiver != null) {
            try {
                activity.unregisterReceiver(s_receiver);
                s_receiver = null;
                s_isPause = true;
            } catch (IllegalArgumentException e) {
                return;
            }
        }
    }

    public static void destroyReceiver(Activity activity){
        unRegisterRecevier(activity);
        s_response = null;
    }

    public static void onResume(){
        s_isPause = false;
    }

    public static void onPause(){
        s_isPause = true;
    }

    public static void addObserver(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            s_response = res;
            s_isPause = false;
            registerReceiver();
            return false;
        }));
    }

    public static void removeObserver(String strjson){
        // Unlike addObserver, this is not posted to the UI thread. The receiver stays registered
        // and only stops pushing.
        Utils.invokeEngineExpress(strjson, (req, res)->{
            s_response = null;
            s_isPause = true;
            return false;
        });
    }

    public static void getCurrentStatus(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            // getActiveNetworkInfo gives null when there is no default network, which is reported
            // as NotReachable. Otherwise the active network's type alone decides the status.
            NetworkInfo info = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            NetType type = NetType.Unknown;
            if (info == null){
                type = NetType.NotReachable;
            }
            else{
                switch(info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        type = NetType.WiFi;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        type = NetType.WWAN;
                        break;
                    default:
                        type = NetType.Unknown;
                }
            }
            res.getRetValue().put("status",type.getValue());
            return false;
        }));
    }

    private static Activity getActivity(){ return ActivityManager.getInstance().getCurActivity(); }
}
