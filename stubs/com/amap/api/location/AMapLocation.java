// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a location with the
// city it is in, or an error code when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int mErrorCode;
    private final String mErrorInfo;
    private final String mCity;
    private final String mCityCode;

    AMapLocation(double latitude, double longitude, String city, String cityCode) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        mErrorCode = 0;
        mErrorInfo = "success";
        mCity = city;
        mCityCode = cityCode;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mCity = "";
        mCityCode = "";
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
