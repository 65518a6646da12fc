// Stand-in for the IM SDK's location element.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double latitude, longitude;

    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public void setDesc(String d) {
        desc = d;
    }

    public String getDesc() {
        return desc;
    }

    public void setLatitude(double v) {
        latitude = v;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double v) {
        longitude = v;
    }

    public double getLongitude() {
        return longitude;
    }
}
