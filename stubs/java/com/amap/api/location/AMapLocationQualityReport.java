// Stand-in for the AMap location SDK (a device): the state of the device's providers at a fix.
package com.amap.api.location;

public class AMapLocationQualityReport {
    int mGpsStatus;
    int mGpsSatellites;
    boolean mWifiAble;
    String mNetworkType;

    public String getAdviseMessage() {
        return "";
    }

    public int getGPSSatellites() {
        return mGpsSatellites;
    }

    public int getGPSStatus() {
        return mGpsStatus;
    }

    // No network request is made for a fix here.
    public long getNetUseTime() {
        return 0;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public boolean isInstalledHighDangerMockApp() {
        return false;
    }

    public boolean isWifiAble() {
        return mWifiAble;
    }
}
