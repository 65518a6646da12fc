/*
 * Locks the current activity to portrait or landscape on engine request and can restore the
 * orientation that was requested before. changeOrientation and the request form of
 * recoverOrientation keep their response in a static field and return true when a configuration
 * change is expected. onConfigurationChanged, which the activity must forward, then sends that
 * response through Utils.invokeEngine and clears it. changeInRNApp and changeInIM save the
 * previous orientation both here and in ActivityManager before forcing sensor-based or portrait
 * orientation.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

/**
 * Switches the activity orientation for the engine and answers the request once the configuration
 * change arrives, or at once when the screen already has that orientation.
 */
public final class OrientationUtils {
    private static EngineResponse s_response = null;

    public static void changeOrientation(String strjson) {
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res) -> {
            s_response = res;
            // Each call overwrites the saved value. After changing to landscape and then calling
            // again, recoverOrientation restores landscape, not the orientation from before the
            // first call.
            s_originOrientation = getActivity().getRequestedOrientation();
            int orientation = Configuration.ORIENTATION_PORTRAIT;
            // Any value other than "landscape", compared without case, selects portrait. Landscape
            // follows the sensor between its two directions.
            if (req.getParams().getString("orientation").equalsIgnoreCase("landscape")) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Already in that orientation: no configuration change follows, so the answer goes now.
            if (getActivity().getResources().getConfiguration().orientation == orientation) {
                s_response = null;
                return false;
            }
            return true;
        });
    }

    /**
     * -1 means nothing has been saved yet, and recoverOrientation does nothing in that state.
     * getRequestedOrientation itself returns -1 for SCREEN_ORIENTATION_UNSPECIFIED, in which case
     * nothing is restored either.
     */
    private static int s_originOrientation = -1;

    public static void recoverOrientation(String strjson) {
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res) -> {
            if (s_originOrientation != -1) {
                s_response = res;
                // The response is kept and sent later by onConfigurationChanged, as with
                // changeOrientation.
                recoverOrientation();
                return true;
            }
            return false;
        });
    }

    /**
     * Used by the request form and callable on its own. It leaves s_originOrientation set, so
     * repeated calls restore the same value.
     */
    public static void recoverOrientation() {
        if (s_originOrientation != -1)
            getActivity().setRequestedOrientation(s_originOrientation);
    }

    public static void changeInRNApp(){
    	s_originOrientation = getActivity().getRequestedOrientation();
    	ActivityManager.getInstance().backUpOrientation(s_originOrientation);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void changeInIM(){
        s_originOrientation = getActivity().getRequestedOrientation();
        ActivityManager.getInstance().backUpOrientation(s_originOrientation);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A portrait or a landscape configuration sends the pending response, while other values such
     * as ORIENTATION_UNDEFINED keep it waiting. Clearing it after sending ensures each response
     * goes out only once.
     */
    public static void onConfigurationChanged(Configuration config) {
        if (s_response != null) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Utils.invokeEngine(s_response);
                s_response = null;
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.invokeEngine(s_response);
                s_response = null;
            }
        }

    }
    private static Activity getActivity(){ return ActivityManager.getInstance().getCurActivity(); }
}
