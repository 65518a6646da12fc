// Stand-in for the AMap location SDK (a device): a fix from android.location.LocationManager, or an error.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    int mErrorCode;
    String mErrorInfo = "success";
    final AMapLocationQualityReport mQualityReport = new AMapLocationQualityReport();

    AMapLocation(Location fix) {
        super(fix);
        mQualityReport.mGpsSatellites = getSatellites();
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mErrorCode == 0 ? "" : mErrorInfo;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return mQualityReport;
    }

    // 0 no fix, 1 satellite fix, 5 network fix
    public int getLocationType() {
        return mErrorCode != 0 ? 0 : LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    // A GPS provider reports the satellites it used in its extras.
    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    // -1: the device does not say how good its satellite signal is.
    public int getGpsAccuracyStatus() {
        return -1;
    }

    // 1 high, 4 bad (a mock provider's fix)
    public int getTrustedLevel() {
        return isFromMockProvider() ? 4 : 1;
    }

    public int getConScenario() {
        return 0;
    }

    // The device's fixes are not converted.
    public String getCoordType() {
        return "WGS84";
    }

    // Address data comes from the vendor's servers, which are not reached: none is known.
    public String getAddress() { return null; }
    public String getAdCode() { return null; }
    public String getAoiName() { return null; }
    public String getBuildingId() { return null; }
    public String getCity() { return null; }
    public String getCityCode() { return null; }
    public String getCountry() { return null; }
    public String getDescription() { return null; }
    public String getDistrict() { return null; }
    public String getPoiName() { return null; }
    public String getProvince() { return null; }
    public String getStreet() { return null; }
    public String getStreetNum() { return null; }

    public String toStr() {
        return "errorCode=" + mErrorCode + "#errorInfo=" + mErrorInfo + "#" + this;
    }
}
