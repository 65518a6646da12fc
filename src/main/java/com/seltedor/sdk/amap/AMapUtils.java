/*
 * Forwards engine requests, passed as JSON argument strings, to the AMap location SDK and sends
 * results back through Utils.invokeEngine. Each locate method runs on the current activity's UI
 * thread. It creates a client through createLocationClient, which stores it in s_clients under a
 * new id, then builds its options from the request and starts it. Continuous clients hand their id
 * back as managerId, and stopLocate uses that id to look up, remove and destroy the client. Each
 * listener reuses its request's response object for every location callback, writing either a
 * didUpdate wrapper or errCode/errStr.
 */
package com.seltedor.sdk.amap;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationQualityReport;
import com.amap.api.location.CoordinateConverter;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.JSONUtils;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

public final class AMapUtils {
    /**
     * Live clients keyed by the id from s_instanceCount. Entries leave only through stopLocate or
     * the one-shot listener, so a continuous client stays here until the engine stops it.
     */
    private static SparseArray<AMapLocationClient> s_clients = new SparseArray<>();
    /**
     * Incremented before each use, so the first id is 1 and ids are never reused while the process
     * lives.
     */
    private static int s_instanceCount = 0;

    /**
     * Runs on the calling thread, unlike the locate methods. Without apiKey it reports error -100
     * through Utils.throwSDKError and returns before setting any key.
     */
    public static void registerApp(String args) {
        EngineRequest request = new EngineRequest(args);
        EngineResponse response = request.createResponse();

        if(!request.getParams().containsKey("apiKey")) {
            Utils.throwSDKError(response, -100, "no apiKey");
            return;
        }

        AMapLocationClient.setApiKey(request.getParams().getString("apiKey"));

        Utils.invokeEngine(response);
    }


    /**
     * Continuous location with a foreground notification. The engine hears back once right away
     * with managerId, then once more for every location callback.
     */
    public static void startBackgroundLocate(String args) {
        getActivity().runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(args);
            EngineResponse response = request.createResponse();

            Pair client = createLocationClient();
            AMapLocationClient locationClient = client.m_client;

            locationClient.setLocationListener((location) -> {
                // Clears the managerId entry and any earlier update, so each callback carries only
                // didUpdate or errCode/errStr.
                response.resetRetValue();

                // Error code 0 means a fix; any other code sends the SDK's code and message
                // instead of a location.
                if(location.getErrorCode() == 0) {
                    JSONObject obj = location2JSONObject(location);
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("location", obj);
                    response.getRetValue().put("didUpdate", wrapper);

                } else {
                    response.getRetValue().put("errCode", location.getErrorCode());
                    response.getRetValue().put("errStr", location.getErrorInfo());
                }

                Utils.invokeEngine(response);
            });

            Notification notification;
            Notification.Builder builder = null;

            // Notification channels exist only from API 26 (O). The channel id is the package
            // name, so repeated calls create the same channel.
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                String id = getActivity().getPackageName();
                String name = "BackgroundLocation";
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(getActivity().getApplicationContext(), id);

            } else {
                builder = new Notification.Builder(getActivity().getApplicationContext());
            }

            // The notification carries only a timestamp; it exists so enableBackgroundLocation has
            // something to show.
            builder.setWhen(System.currentTimeMillis());
            notification = builder.build();
            locationClient.enableBackgroundLocation(Utils.genNotificationId(), notification);

            // Options are applied after the listener is set and before startLocation, so the first
            // callback already sees them.
            AMapLocationClientOption option = createLocationMapOption(request.getParams());
            locationClient.setLocationOption(option);
            locationClient.startLocation();

            // Fills the same response the listener later resets; the engine must keep this id to
            // call stopLocate.
            response.getRetValue().put("managerId", client.m_instanceId);
            Utils.invokeEngine(response);
        });
    }

    /**
     * One fix only. No immediate reply is sent, so the engine hears back once, when the listener
     * fires.
     */
    public static void startOnceLocate(String args) {
        getActivity().runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(args);
            EngineResponse response = request.createResponse();

            Pair client = createLocationClient();
            AMapLocationClient locationClient = client.m_client;

            locationClient.setLocationListener((location) -> {
                // A one-shot client unregisters, stops and destroys itself on its single callback.
                // Its id is never returned to the engine, so stopLocate is not used for it.
                s_clients.remove(client.m_instanceId);
                locationClient.stopLocation();
                locationClient.onDestroy();

                if(location.getErrorCode() == 0) {
                    JSONObject obj = location2JSONObject(location);
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("location", obj);
                    response.getRetValue().put("didUpdate", wrapper);

                } else {
                    response.getRetValue().put("errCode", location.getErrorCode());
                    response.getRetValue().put("errStr", location.getErrorInfo());
                }

                Utils.invokeEngine(response);
            });

            AMapLocationClientOption option = createLocationMapOption(request.getParams());
            // Forced on whatever the params say, because the listener destroys the client after
            // its first callback.
            option.setOnceLocation(true);

            // latest defaults to true when the key is absent; an explicit false is passed through.
            if(request.getParams().containsKey("latest"))
                option.setOnceLocationLatest(request.getParams().getBooleanValue("latest"));
            else
                option.setOnceLocationLatest(true);

            locationClient.setLocationOption(option);
            locationClient.startLocation();
        });
    }

    /**
     * Same as startBackgroundLocate but without the foreground notification: an immediate reply
     * with managerId, then one reply per location callback.
     */
    public static void startSequentialLocate(String args) {
        getActivity().runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(args);
            EngineResponse response = request.createResponse();

            Pair client = createLocationClient();
            AMapLocationClient locationClient = client.m_client;

            locationClient.setLocationListener((location) -> {
                response.resetRetValue();

                if(location.getErrorCode() == 0) {
                    JSONObject obj = location2JSONObject(location);
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("location", obj);
                    response.getRetValue().put("didUpdate", wrapper);

                } else {
                    response.getRetValue().put("errCode", location.getErrorCode());
                    response.getRetValue().put("errStr", location.getErrorInfo());
                }

                Utils.invokeEngine(response);
            });

            AMapLocationClientOption option = createLocationMapOption(request.getParams());
            locationClient.setLocationOption(option);
            locationClient.startLocation();

            response.getRetValue().put("managerId", client.m_instanceId);
            Utils.invokeEngine(response);
        });
    }

    /**
     * Without managerId it reports -100 and stops. An id that is unknown or already stopped still
     * gets a normal reply, so repeat calls are harmless.
     */
    public static void stopLocate(String args) {
        getActivity().runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(args);
            EngineResponse response = request.createResponse();

            if(!request.getParams().containsKey("managerId")) {
                Utils.throwSDKError(response, -100, "no managerId");
                return;
            }

            int instanceId = request.getParams().getIntValue("managerId");
            AMapLocationClient client = s_clients.get(instanceId);

            if(client != null) {
                // Removed before stop and destroy, so a second stopLocate with the same id finds
                // nothing.
                s_clients.remove(instanceId);
                client.stopLocation();
                client.onDestroy();
            }

            Utils.invokeEngine(response);
        });
    }

    public static void isAMapDataAvailable(String args) {
        getActivity().runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(args);
            EngineResponse response = request.createResponse();

            // fastjson's getDoubleValue gives 0 for a missing key, so absent coordinates are
            // checked as 0,0.
            double lat = request.getParams().getDoubleValue("latitude");
            double lng = request.getParams().getDoubleValue("longitude");
            boolean result = CoordinateConverter.isAMapDataAvailable(lat, lng);
            response.getRetValue().put("isAMapDataAvailable", result);
            Utils.invokeEngine(response);
        });
    }

    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }

    /**
     * Maps request keys onto a fresh option. locationPurpose wins: when present the method returns
     * at once and ignores every other key. For example, {"locationPurpose":1,"interval":2000}
     * yields Transport with the default interval. Values outside 0–2 in either switch leave the
     * SDK default.
     */
    private static AMapLocationClientOption createLocationMapOption(JSONObject params) {
        AMapLocationClientOption option = new AMapLocationClientOption();

        if(params.containsKey("locationPurpose")) {
            int locationPurpose = params.getIntValue("locationPurpose");

            switch(locationPurpose) {
                case 0: option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn); break;
                case 1: option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport); break;
                case 2: option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport); break;
            }

            return option;
        }

        if(params.containsKey("locationMode")) {
            int locationMode = params.getIntValue("locationMode");
            switch(locationMode) {
                case 0: option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); break;
                case 1: option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors); break;
                case 2: option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); break;
            }
        }

        // Each remaining key is applied only when present, so omitted keys keep the SDK defaults.
        if(params.containsKey("isLocationCacheEnable"))
            option.setLocationCacheEnable(params.getBooleanValue("isLocationCacheEnable"));

        if(params.containsKey("interval"))
            option.setInterval(params.getLongValue("interval"));

        if(params.containsKey("isNeedAddress"))
            option.setNeedAddress(params.getBooleanValue("isNeedAddress"));

        if(params.containsKey("isMockEnable"))
            option.setMockEnable(params.getBooleanValue("isMockEnable"));

        if(params.containsKey("httpTimeOut"))
            option.setHttpTimeOut(params.getLongValue("httpTimeOut"));

        return option;
    }

    /**
     * Uses the current activity as context, bumps the counter, then registers the client. The
     * first call returns id 1.
     */
    private static Pair createLocationClient() {
        AMapLocationClient client = new AMapLocationClient(getActivity());

        s_instanceCount++;

        s_clients.put(s_instanceCount, client);
        return new Pair(s_instanceCount, client);
    }

    /**
     * Copies the location's fields into a flat JSON object through JSONUtils.put, with the quality
     * report nested as its own object.
     */
    private static JSONObject location2JSONObject(AMapLocation location) {
        JSONObject object = new JSONObject();
        JSONUtils.put(object, "accuracy", location.getAccuracy());
        JSONUtils.put(object, "adCode", location.getAdCode());
        JSONUtils.put(object, "address", location.getAddress());
        JSONUtils.put(object, "altitude", location.getAltitude());
        JSONUtils.put(object, "aoiName", location.getAoiName());
        JSONUtils.put(object, "bearing", location.getBearing());
        JSONUtils.put(object, "buildingId", location.getBuildingId());
        JSONUtils.put(object, "city", location.getCity());
        JSONUtils.put(object, "cityCode", location.getCityCode());
        JSONUtils.put(object, "conScenario", location.getConScenario());
        JSONUtils.put(object, "coordType", location.getCoordType());
        JSONUtils.put(object, "country", location.getCountry());
        JSONUtils.put(object, "description", location.getDescription());
        JSONUtils.put(object, "district", location.getDistrict());
        JSONUtils.put(object, "gpsAccuracyStatus", location.getGpsAccuracyStatus());
        JSONUtils.put(object, "latitude", location.getLatitude());
        JSONUtils.put(object, "locationDetail", location.getLocationDetail());
        JSONUtils.put(object, "locationQualityReport", locationQualityReport2JSONObject(location.getLocationQualityReport()));
        JSONUtils.put(object, "locationType", location.getLocationType());
        JSONUtils.put(object, "longitude", location.getLongitude());
        JSONUtils.put(object, "poiName", location.getPoiName());
        JSONUtils.put(object, "provider", location.getProvider());
        JSONUtils.put(object, "province", location.getProvince());
        JSONUtils.put(object, "satellites", location.getSatellites());
        JSONUtils.put(object, "speed", location.getSpeed());
        JSONUtils.put(object, "street", location.getStreet());
        JSONUtils.put(object, "streetNum", location.getStreetNum());
        JSONUtils.put(object, "trustedLevel", location.getTrustedLevel());
        // The replacement string puts a backslash before each double quote, so a"b becomes a\"b in
        // the toStr field.
        JSONUtils.put(object, "toStr", location.toStr().replaceAll("\"", "\\\\\\\""));
        return object;
    }

    /**
     * Copies the quality report's fields under the keys shown, including ddviseMessage as spelled.
     */
    private static JSONObject locationQualityReport2JSONObject(AMapLocationQualityReport report) {
        JSONObject object = new JSONObject();

        JSONUtils.put(object, "ddviseMessage", report.getAdviseMessage());
        JSONUtils.put(object, "GPSSatellites", report.getGPSSatellites());
        JSONUtils.put(object, "GPSStatus", report.getGPSStatus());
        JSONUtils.put(object, "netUseTime", report.getNetUseTime());
        JSONUtils.put(object, "networkType", report.getNetworkType());
        JSONUtils.put(object, "isInstalledHighDangerMockApp", report.isInstalledHighDangerMockApp());
        JSONUtils.put(object, "isWifiAble", report.isWifiAble());

        return object;
    }

    /**
     * Lets createLocationClient return both the new client and its id in one value.
     */
    private static class Pair {
        public AMapLocationClient m_client;
        public int m_instanceId;

        Pair(int id, AMapLocationClient client) {
            this.m_instanceId = id;
            this.m_client = client;
        }
    }
}
