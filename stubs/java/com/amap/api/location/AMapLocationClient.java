// Stand-in for the AMap location SDK (a device): hands its requests on to android.location.LocationManager.
package com.amap.api.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes are plain Android locations, so none carries an address, and mock fixes are passed on
 * whatever the mock option says, unlike the real SDK. Errors reach the same listener as fixes,
 * with code 12 or 13 and no coordinates.
 */
public class AMapLocationClient {
    private final Context mContext;
    private final LocationManager mManager;
    private final List<LocationListener> mRequests = new ArrayList<>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private int mNotificationId = -1;

    public AMapLocationClient(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // The key is for the vendor's servers; the device needs none.
    public static void setApiKey(String key) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    // The SDK shows this notification while it locates in the background; here it is posted until onDestroy.
    public void enableBackgroundLocation(int id, Notification notification) {
        mNotificationId = id;
        notificationManager().notify(id, notification);
    }

    // Fixes arrive on the main thread; an error is posted there too, after this call returns.
    public void startLocation() {
        stopLocation();
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(12, "missing location permission");
            return;
        }
        for (String provider : providers()) {
            if (mManager.isProviderEnabled(provider)) {
                LocationListener request = this::onFix;
                mRequests.add(request);
                mManager.requestLocationUpdates(provider, mOption.mInterval, 0, request, Looper.getMainLooper());
            }
        }
        if (mRequests.isEmpty())
            fail(13, "no location provider is enabled");
    }

    public void stopLocation() {
        for (LocationListener request : mRequests)
            mManager.removeUpdates(request);
        mRequests.clear();
    }

    public void onDestroy() {
        stopLocation();
        if (mNotificationId != -1)
            notificationManager().cancel(mNotificationId);
    }

    private String[] providers() {
        switch (mOption.mMode) {
            case Device_Sensors: return new String[]{LocationManager.GPS_PROVIDER};
            case Battery_Saving: return new String[]{LocationManager.NETWORK_PROVIDER};
            default: return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private void onFix(Location fix) {
        if (mRequests.isEmpty())
            return;
        // The first fix from any enabled provider ends a one-shot request, and the once-latest
        // flag is ignored, so no later, better fix is waited for as the real SDK does.
        if (mOption.mOnce)
            stopLocation();
        deliver(new AMapLocation(fix));
    }

    private void deliver(AMapLocation location) {
        AMapLocationQualityReport report = location.mQualityReport;
        report.mGpsStatus = gpsStatus();
        report.mWifiAble = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        report.mNetworkType = network == null ? null : network.getTypeName();
        mListener.onLocationChanged(location);
    }

    // 0 ok, 1 no GPS provider, 2 GPS off, 3 mode without GPS, 4 no GPS permission
    private int gpsStatus() {
        if (!mManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            return 1;
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION))
            return 4;
        if (!mManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return 2;
        return mOption.mMode == AMapLocationClientOption.AMapLocationMode.Battery_Saving ? 3 : 0;
    }

    private void fail(int code, String info) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(new AMapLocation(code, info)));
    }

    private boolean granted(String permission) {
        return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
