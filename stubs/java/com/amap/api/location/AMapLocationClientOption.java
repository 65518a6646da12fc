// Stand-in for the AMap location SDK (a device): what an AMapLocationClient asks of android.location.LocationManager.
package com.amap.api.location;

/**
 * Only the mode, interval and once flag reach LocationManager; the other setters just store values
 * that the real SDK would act on, such as address lookup, caching, mock filtering and the HTTP
 * timeout.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
    long mInterval = 2000;
    boolean mOnce;
    boolean mOnceLatest;
    boolean mCacheEnable = true;
    boolean mNeedAddress = true;
    boolean mMockEnable = true;
    long mHttpTimeOut = 30000;
    AMapLocationPurpose mPurpose;

    public void setLocationMode(AMapLocationMode mode) {
        mMode = mode;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setOnceLocation(boolean once) {
        mOnce = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        mOnceLatest = latest;
    }

    public void setLocationCacheEnable(boolean enable) {
        mCacheEnable = enable;
    }

    public void setNeedAddress(boolean need) {
        mNeedAddress = need;
    }

    public void setMockEnable(boolean enable) {
        mMockEnable = enable;
    }

    public void setHttpTimeOut(long timeOut) {
        mHttpTimeOut = timeOut;
    }

    // A purpose presets the options: signing in takes one fix, transport and sport follow every provider.
    public void setLocationPurpose(AMapLocationPurpose purpose) {
        mPurpose = purpose;
        if (purpose == AMapLocationPurpose.SignIn) {
            mOnce = true;
            mOnceLatest = true;
        } else {
            mMode = AMapLocationMode.Hight_Accuracy;
        }
    }
}
